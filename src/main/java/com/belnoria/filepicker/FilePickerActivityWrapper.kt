/*
 * Lets a plain Context receive an activity result. launch stores the callback under a fresh random
 * UUID and starts this activity with the caller's extras plus that id. This activity then starts
 * FilePickerActivity for a result. When the result arrives, the wrapper finishes and looks up the
 * callback by its id, passing it the chosen Uri list or null. The callbacks map is static state
 * shared by every launch, and an entry is removed only when its FragmentActivity caller is
 * destroyed.
 */
package com.belnoria.filepicker

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import java.util.UUID

class FilePickerActivityWrapper : AppCompatActivity() {

    /**
     * This is the key into callbacks, read in onCreate. If the intent carried no id, the lookup
     * finds nothing and no callback runs.
     */
    private var uuid: String? = null

    companion object {
        private val callbacks = hashMapOf<String, FileChosenCallback>()

        private fun handleActivityResult(
            wrapper: FilePickerActivityWrapper,
            result: ActivityResult?
        ) {
            // Finishing before the lookup closes the wrapper even when no callback is registered
            // for its id.
            wrapper.finish()
            val callback = callbacks[wrapper.uuid] ?: return

            // A cancelled result, or one without data, is reported as null rather than as an empty
            // list.
            if (result == null
                || result.resultCode != RESULT_OK
                || result.data == null
            ) {
                callback.onFilesChosen(null)
            } else {
                // If the list extra is absent, the callback also receives null.
                callback.onFilesChosen(
                    result.data?.getParcelableArrayListExtra("chosenDataList")
                )
            }
        }

        private fun onLifecycleEvent(
            uuid: String,
            source: LifecycleOwner,
            event: Lifecycle.Event
        ) {
            if (event != Lifecycle.Event.ON_DESTROY) return
            callbacks.remove(uuid)
        }

        fun launch(
            context: Context,
            params: Intent,
            fileChosenCallback: FileChosenCallback
        ) {
            val uuid = UUID.randomUUID().toString()

            callbacks[uuid] = fileChosenCallback

            // Only FragmentActivity callers get an observer that removes the entry when they are
            // destroyed.
            if (context is FragmentActivity) {
                context.lifecycle.addObserver(
                    LifecycleEventObserver { source: LifecycleOwner, event: Lifecycle.Event ->
                        onLifecycleEvent(uuid, source, event)
                    }
                )
            }

            val wrapperIntent = Intent(context, FilePickerActivityWrapper::class.java)
            wrapperIntent.putExtras(params)
            wrapperIntent.putExtra("uuid", uuid)
            // Starting an activity from a non-activity context requires a new task.
            if (context !is Activity) wrapperIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(wrapperIntent)

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The empty view is the only content, because the wrapper exists just to host the result
        // launcher.
        val magicView = View(this)
        setContentView(magicView)

        uuid = intent.getStringExtra("uuid")

        val finalIntent = Intent(this, FilePickerActivity::class.java)
        finalIntent.putExtras(intent)

        val wrapper = this
        // Registration has to happen in onCreate, before the activity is started, for the launcher
        // to work.
        val launcher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            handleActivityResult(wrapper, it)
        }
        // Skipping the launch on a recreated instance keeps the picker from starting twice. The
        // launcher registered above still receives the pending result.
        if (savedInstanceState == null) launcher.launch(finalIntent)

    }

}
