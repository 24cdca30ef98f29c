/*
 * Base activity that adds a delayed loading dialog and a flow for getting a photo from the camera
 * or the gallery. takePhoto and choosePhoto ask for permissions, showing an explanation dialog
 * before the system prompt. Once the permissions are granted they launch the camera or the picker.
 * onActivityResult receives both the return from the permission settings screen and the photo
 * result. It can compress the image on an IO coroutine, then hands the result to onPhotoTaken or
 * onPhotoChosen on the UI thread. The state shared across these steps is mCompressLimit,
 * takePhotoUri and the main-thread handler, whose pending callbacks are dropped in onDestroy.
 */
package com.belnoria.base.widget

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import androidx.core.content.FileProvider
import com.belnoria.base.GlobalParamUtils
import com.belnoria.base.ImageUtils
import com.belnoria.base.Logger
import com.belnoria.base.R
import com.belnoria.base.uri.Uri
import com.belnoria.base.widget.dialog.DialogUtils
import com.belnoria.base.widget.dialog.SimpleTwoBtnClickListener
import com.belnoria.base.widget.toast.XToastUtil
import permission.PermissionInterceptor
import permission.PermissionListener
import permission.PermissionRequest
import permission.PermissionRequester
import me.zhouzhuo810.magpiex.ui.act.BaseActivity
import screen.ScreenUtils2
import java.io.File
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Subclasses implement the four abstract lifecycle hooks and override onPhotoTaken or
 * onPhotoChosen to receive images.
 */
abstract class XBaseActivity : BaseActivity() {


    /**
     * The four request codes are distinct, so onActivityResult can route each result by code
     * alone. DELAY_SHOW_PD_TIME is mutable and is read every time delayShowPd is called with its
     * default delay.
     */
    companion object {

        /**
         * 调用系统相机
         */
        private const val REQUEST_CODE_TAKE_PHOTO = 4097
        /**
         * Request code for the gallery picker launched by goAlbumView.
         */
        private const val REQUEST_CODE_OPEN_ALBUM = 4096

        /**
         * 申请相机权限
         */
        private const val REQUEST_CODE_APPLY_CAMERA_PERMISSION = 4099

        /**
         * 申请应用访问相册权限
         */
        private const val REQUEST_CODE_APPLY_ALBUM_PERMISSION = 4098

        /**
         * 延迟显示加载框的默认时间，单位毫秒
         */
        var DELAY_SHOW_PD_TIME: Int = 500
    }


    /**
     * Size limit handed to ImageUtils.compressImage, where 0 means no compression. It is stored
     * only when permission is granted or the user is sent to settings, and it is reset to 0 once a
     * result has been dispatched.
     */
    private var mCompressLimit = 0

    /**
     * Set by cancelDelayShowPd so that a delayed show which has not yet run does nothing. Each
     * delayShowPd call clears it.
     */
    private var mCancelDelayShowPd = false
    /**
     * Absolute path of the temp file the camera writes into. goCameraView sets it and the
     * REQUEST_CODE_TAKE_PHOTO branch reads it.
     */
    private var takePhotoUri: String? = null
    /**
     * Runs on the main looper, so the posted dialog callbacks touch the UI on the right thread.
     */
    protected var handler: Handler = Handler(Looper.getMainLooper())

    abstract override fun initEvent()

    abstract override fun initView(savedInstanceState: Bundle?)

    abstract override fun initData()

    abstract override fun getLayoutId(): Int


    /**
     * If delayTime is 0 or a dialog is already showing, the dialog is shown at once. Otherwise the
     * show is posted after delayTime and skipped if cancelled in the meantime. Either way, a
     * second callback runs (requestTimeOut + 1) seconds after the show, for example 11000 ms when
     * requestTimeOut is 10. If a dialog is still loading at that point, it calls showLoadingDialog
     * again with true.
     */
    @JvmOverloads
    open fun delayShowPd(msg: String?, delayTime: Long = DELAY_SHOW_PD_TIME.toLong()) {
        mCancelDelayShowPd = false
        if (delayTime == 0L || isLoading()) {
            showLoadingDialog(null, msg, false)
            // The follow-up checks isLoading, so it has no effect if the dialog was hidden before
            // it fires.
            handler.postDelayed({
                if (isLoading()) {
                    showLoadingDialog(null, msg, true)
                }
            }, (GlobalParamUtils.requestTimeOut + 1L) * 1000)
        } else {
            handler.postDelayed({
                // The flag is checked only at the moment of showing. A cancel that comes after the
                // show relies on hideLoadingDialog in cancelDelayShowPd instead.
                if (mCancelDelayShowPd) {
                    return@postDelayed
                }
                showLoadingDialog(null, msg, false)
                handler.postDelayed({
                    if (isLoading()) {
                        showLoadingDialog(null, msg, true)
                    }
                }, (GlobalParamUtils.requestTimeOut + 1L) * 1000)
            }, delayTime)
        }
    }

    /**
     * Call this when the work finishes. It stops a pending delayed show and hides a dialog that is
     * already visible.
     */
    open fun cancelDelayShowPd() {
        mCancelDelayShowPd = true
        if (isLoading()) {
            hideLoadingDialog()
        }
    }

    /**
     * Index 0 of base_choose_pic leads to the camera and index 1 to the gallery. Any other index
     * is ignored.
     */
    @JvmOverloads
    open fun choosePhotoFrom(compressLimit: Int = 0) {
        val items = resources.getStringArray(R.array.base_choose_pic)
        DialogUtils.showListDialogAuto(this, items.toList()) { i: Int, s: String ->
            when (i) {
                0 -> {
                    takePhoto(compressLimit)
                    return@showListDialogAuto
                }
                1 -> {
                    choosePhoto(compressLimit)
                    return@showListDialogAuto
                }
            }
        }
    }

    @JvmOverloads
    open fun choosePhoto(compressLimit: Int = 0) {
        // Cleared first so that a denied or abandoned request leaves no compression limit behind
        // for a later result.
        mCompressLimit = 0
        PermissionRequest.with(this)
            .permission(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
            .interceptor(object : PermissionInterceptor {
                // Before the system prompt appears, an explanation dialog is shown. Only its right
                // button triggers PermissionRequester.request, which receives a copy of the list,
                // this interceptor and the original callback so the normal grant or deny handling
                // still runs.
                override fun launchPermissionRequest(
                    activity: Activity,
                    allPermissions: MutableList<String>,
                    callback: PermissionListener?
                ) {
                    val thisInterceptor = this
                    DialogUtils.showMsgDialog(
                        mContext,
                        ScreenUtils2.getString(R.string.base_refuse_permission_not_use_album_hint),
                        object : SimpleTwoBtnClickListener() {
                            override fun onRightClick() {
                                PermissionRequester.request(
                                    activity,
                                    ArrayList(allPermissions),
                                    thisInterceptor,
                                    callback
                                )
                            }
                        }
                    )
                }
            })
            .request(object : PermissionListener {
                // When the user has chosen never to ask again, the right button stores the limit
                // and opens the permission settings screen. onActivityResult then checks the grant
                // state again under REQUEST_CODE_APPLY_ALBUM_PERMISSION.
                override fun onDenied(permissions: MutableList<String>, neverAskAgain: Boolean) {
                    super.onDenied(permissions, neverAskAgain)
                    if (neverAskAgain) {
                        DialogUtils.showMsgDialog(
                            mContext,
                            ScreenUtils2.getString(R.string.base_set_read_album_permission_hint),
                            object : SimpleTwoBtnClickListener() {
                                override fun onRightClick() {
                                    mCompressLimit = compressLimit
                                    PermissionRequest.startPermissionActivity(
                                        this@XBaseActivity,
                                        permissions,
                                        REQUEST_CODE_APPLY_ALBUM_PERMISSION
                                    )
                                }
                            }
                        )
                    }
                }

                // Only a full grant opens the gallery. A partial grant does nothing.
                override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                    if (allGranted) {
                        mCompressLimit = compressLimit
                        goAlbumView()
                    }
                }
            })
    }

    /**
     * Called on the UI thread with the picked image, compressed when a limit was set. The default
     * does nothing.
     */
    open fun onPhotoChosen(uri: Uri) {}

    /**
     * Called on the UI thread with the captured image file, compressed when a limit was set. The
     * default does nothing.
     */
    open fun onPhotoTaken(uri: Uri) {}

    open fun goAlbumView() {

        val intent = Intent(Intent.ACTION_PICK, null)
        /*
         *  EXTERNAL_CONTENT_URI ：外部媒体的内容Uri
         *  INTERNAL_CONTENT_URI: 设备上的内部媒体内容uri
         */intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        // The result comes back to onActivityResult under REQUEST_CODE_OPEN_ALBUM, where data.data
        // holds the picked image.
        startActWithIntentForResult(intent, REQUEST_CODE_OPEN_ALBUM)
    }

    /**
     * Same flow as choosePhoto, but both CAMERA and MANAGE_EXTERNAL_STORAGE must be granted before
     * goCameraView runs.
     */
    @JvmOverloads
    open fun takePhoto(compressLimit: Int = 0) {
        mCompressLimit = 0
        PermissionRequest.with(this)
            .permission(Manifest.permission.CAMERA)
            .permission(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
            .interceptor(object : PermissionInterceptor {
                override fun launchPermissionRequest(
                    activity: Activity,
                    allPermissions: MutableList<String>,
                    callback: PermissionListener?
                ) {
                    val thisInterceptor = this
                    DialogUtils.showMsgDialog(
                        mContext,
                        ScreenUtils2.getString(R.string.base_refuse_permission_not_use_camera_hint),
                        object : SimpleTwoBtnClickListener() {
                            override fun onRightClick() {
                                PermissionRequester.request(
                                    activity,
                                    ArrayList(allPermissions),
                                    thisInterceptor,
                                    callback
                                )
                            }
                        }
                    )
                }
            })
            .request(object : PermissionListener {
                override fun onDenied(permissions: MutableList<String>, neverAskAgain: Boolean) {
                    super.onDenied(permissions, neverAskAgain)
                    if (neverAskAgain) {
                        DialogUtils.showMsgDialog(
                            mContext,
                            ScreenUtils2.getString(R.string.base_set_use_camera_permission_hint),
                            object : SimpleTwoBtnClickListener() {
                                override fun onRightClick() {
                                    mCompressLimit = compressLimit
                                    PermissionRequest.startPermissionActivity(
                                        this@XBaseActivity,
                                        permissions,
                                        REQUEST_CODE_APPLY_CAMERA_PERMISSION
                                    )
                                }
                            }
                        )
                    }
                }

                override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                    if (allGranted) {
                        mCompressLimit = compressLimit
                        goCameraView()
                    }
                }
            })
    }

    open fun goCameraView() {

        val tempDir = File(GlobalParamUtils.takePhotoCachePath)
        if (!tempDir.exists()) {
            // A failure to create the directory, whether from a missing cache path or no space,
            // ends the flow with a toast and without opening the camera.
            if (!tempDir.mkdirs()) {
                XToastUtil.showErrorToast(getString(R.string.base_storage_not_enough_could_not_open_camera_hint))
                return
            }
        }

        // createTempFile needs a prefix of at least three characters, which the millisecond
        // timestamp always has. It adds its own unique part before the .jpg suffix.
        val tempName = System.currentTimeMillis().toString()

        val tempFile = try {
            File.createTempFile(tempName, ".jpg", tempDir)
        } catch (e: IOException) {
            Logger.printStackTrace(e)
            XToastUtil.showErrorToast(getString(R.string.base_storage_not_enough_could_not_open_camera_hint))
            return
        }

        val captureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // If no app can handle the capture intent, the method returns without launching anything
        // and without any message.
        val cn = captureIntent.resolveActivity(packageManager)
        if (cn != null) {
            // The content URI lets the camera app write into this private file. The authority must
            // match a FileProvider the app declares.
            val photoUri = FileProvider.getUriForFile(
                this,
                GlobalParamUtils.fileProviderAuthorities,
                tempFile
            )
            if (photoUri != null) {
                takePhotoUri = tempFile.absolutePath
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
                startActivityForResult(captureIntent, REQUEST_CODE_TAKE_PHOTO)
            }
        }
    }

    /**
     * The two permission codes are routed without looking at resultCode, and the real grant state
     * is checked instead. All other codes need RESULT_OK.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (REQUEST_CODE_APPLY_ALBUM_PERMISSION == requestCode) {
            if (PermissionRequest.isGranted(mContext, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                goAlbumView()
            }
        } else if (REQUEST_CODE_APPLY_CAMERA_PERMISSION == requestCode) {
            if (PermissionRequest.isGranted(mContext, Manifest.permission.CAMERA, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                goCameraView()
            }
        } else {
            if (Activity.RESULT_OK == resultCode) {
                when (requestCode) {
                    REQUEST_CODE_TAKE_PHOTO -> {
                        // The camera writes to EXTRA_OUTPUT, so data is ignored and the saved path
                        // is used. The limit is copied to a local because mCompressLimit is reset
                        // before the coroutine runs.
                        takePhotoUri?.let {
                            if (mCompressLimit > 0) {
                                // The please-wait dialog appears only if compression takes longer
                                // than 300 ms.
                                delayShowPd(getString(R.string.base_please_wait_hint), 300)
                                val limit = mCompressLimit
                                GlobalScope.launch(Dispatchers.IO) {
                                    val uri =
                                        ImageUtils.compressImage(Uri.fromFile(takePhotoUri), limit)
                                    runOnUiThread {
                                        cancelDelayShowPd()
                                        onPhotoTaken(uri)
                                    }
                                }
                                mCompressLimit = 0
                            } else {
                                onPhotoTaken(Uri.fromFile(it))
                            }
                        }
                    }
                    // If the result has no data or no URI, the method returns without any
                    // callback.
                    REQUEST_CODE_OPEN_ALBUM -> {
                        if (data == null) {
                            return
                        }
                        data.data?.let {
                            val limit = mCompressLimit
                            if (limit > 0) {
                                delayShowPd(getString(R.string.base_please_wait_hint), 300)
                            }
                            GlobalScope.launch(Dispatchers.IO) {
                                val uri = Uri.fromAndroidUri(it)
                                // Without a limit the URI is passed through unchanged, but
                                // queryAndroidInfo still runs off the UI thread before delivery.
                                val compressUri = if (limit > 0) ImageUtils.compressImage(uri, limit) else uri
                                compressUri.queryAndroidInfo()
                                runOnUiThread {
                                    cancelDelayShowPd()
                                    onPhotoChosen(compressUri)
                                }
                            }
                            mCompressLimit = 0
                        }
                    }
                }
            }
        }
    }

    /**
     * Turns on the base class's multi-language support for every activity derived from this one.
     */
    override fun shouldSupportMultiLanguage(): Boolean {
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the pending delayed shows and timeout follow-ups so none of them run on a
        // destroyed activity.
        handler.removeCallbacksAndMessages(null)
    }
}
