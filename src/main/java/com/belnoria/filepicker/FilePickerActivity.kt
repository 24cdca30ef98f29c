/*
 * Runs a file-picking screen and returns the picked files as content URIs. It lists either a
 * storage directory or a MediaStore category: recent, images, videos, audio, documents, archives,
 * downloads or search results. A Breadcrumb holds the navigation stack, and its first crumb's type
 * selects the source. loadFolder sends directories to setNewFolder and categories to queryFiles;
 * both cancel the previous searchJob and pass their result through updateAdapterList into
 * FileAdapter. Filters, limits and layout come from intent extras read once the storage permission
 * is granted. From Android Q on, search queries MediaStore; below Q it filters the current listing
 * in memory.
 */
package com.belnoria.filepicker

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import breadcrumb.BreadcrumbFolder
import com.belnoria.breadcrumb.Breadcrumb
import com.belnoria.filepicker.utils.MimeTypes
import com.belnoria.filepicker.utils.ThreadUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import permission.PermissionListener
import permission.PermissionRequest
import java.io.File
import java.util.Date
import java.util.Locale
import kotlin.math.sign

class FilePickerActivity : AppCompatActivity() {

    /**
     * Picks are kept in the order they were made, and onConfirmClick returns their URIs in that
     * order. findSelectedIndex matches entries by path, so two File objects with the same path
     * count as one pick.
     */
    private val selectedFiles: MutableList<File> = mutableListOf()

    /**
     * This is the starting category unless the "defaultOpenPath" extra replaces it. Below Android
     * Q, where the recent entry is hidden, it is the storage root; from Q on it is recent files.
     */
    private var currentFolderType: String = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
        ROOT
    } else {
        LATELY
    }
    /**
     * Null means there is no explicit choice, so computeGridLayout picks grid for the image and
     * video categories. Once the intent names a layout or the user toggles it, the value is fixed
     * and category switches stop changing the layout.
     */
    private var preferGridLayout: Boolean? = null
    private var darkMode = false
    private lateinit var mProviderAuthorities: String
    private var showMenu = true
    private var inSearchMode = false
    private var searchKeyword: String? = null
    /**
     * Snapshot of the listing taken when search starts below Android Q. searchCurrentFolder
     * filters it, and navigateBack restores it.
     */
    private var unfilteredFiles: List<File>? = null
    /**
     * Breadcrumb stack saved when a search starts on Android Q or later, and restored by
     * navigateBack. computeGridLayout and performSearch read its first crumb, so a search keeps
     * the layout and folder handling of the category it started from.
     */
    private var rootFolders: List<BreadcrumbFolder>? = null
    /**
     * Set by the permission callback. While it is false, folder changes only refresh the title and
     * setupRecyclerView attaches no item click handler.
     */
    private var permissionGranted = false

    private var showHidden = false
    /**
     * A value of 1 finishes on the first tapped file; larger values collect picks up to this
     * count.
     */
    private var maxChooseCount = 1
    /**
     * A value of zero or less turns off the size limit in both acceptFile and queryFiles.
     */
    private var maxFileSize = -1L
    /**
     * Quoted, comma-joined MIME list built from chosenFileMimes for a SQL "in" clause.
     * erchisePlatformMimeSql holds the same form of erchiseFileMimes and is used with "not in".
     */
    private var chosenMimeSql: String? = null
    private var erchisePlatformMimeSql: String? = null
    private var chosenFileMimes: Array<String>? = null
    private var chosenFileExtensions: Array<String>? = null
    private var erchiseFileMimes: Array<String>? = null
    private var erchiseFileExtensions: Array<String>? = null
    /**
     * Stays null until the user picks an order in the sort dialog; until then getSortType supplies
     * a per-category default.
     */
    private var sortType: Int? = null
    private var spanCount = 2
    /**
     * Set by the first file tap. updateTitle uses it so that, with a maxChooseCount of zero or
     * less, the title switches to the count display after a tap.
     */
    private var fileTapped = false
    /**
     * Only one load is outstanding at a time. Each loader cancels this job before starting the
     * next, so a late result from an earlier folder cannot replace the current list.
     */
    private var searchJob: Job? = null

    companion object {
        /**
         * Path of a fake list entry used in grid mode to close the row of directories. No file
         * exists at this path, so the entry is neither a file nor a directory.
         */
        private const val PLACEHOLDER_FOLDER_PATH = "/placeHolderFolder"

        /**
         * Crumb types for the built-in categories. A crumb's type holds either one of these codes
         * or a directory path, and loadFolder treats any type that is not a code as a path.
         */
        private const val ROOT = "1"
        private const val IMAGE = "2"
        private const val VIDEO = "3"
        private const val AUDIO = "4"
        private const val DOWNLOAD = "5"
        private const val DOCUMENT = "6"
        private const val LATELY = "7"
        private const val ZIP = "8"
        private const val SEARCH = "9"
    }

    private lateinit var mBreadcrumb: Breadcrumb
    private lateinit var mLlImage: LinearLayout
    private lateinit var mLlVideo: LinearLayout
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mIvMore: ImageView
    private lateinit var mLlAudio: LinearLayout
    private lateinit var mLlDocument: LinearLayout
    private lateinit var mLlDownload: LinearLayout
    private lateinit var mLlSdcard: LinearLayout
    private lateinit var mTvTitle: TextView
    private lateinit var mIvMenu: ImageView
    private lateinit var mDrawerLayout: DrawerLayout
    private lateinit var mLlLately: LinearLayout
    private lateinit var mLlZip: LinearLayout
    private lateinit var mEtSearch: EditText
    private lateinit var mLayoutManager: LinearLayoutManager
    private lateinit var mAdapter: FileAdapter
    private lateinit var mIvBack: ImageView
    private lateinit var mIvSearch: ImageView
    private lateinit var mIvChangeLayout: ImageView

    fun initViews() {
        mIvMenu = findViewById(R.id.iv_menu)
        mIvBack = findViewById(R.id.iv_back)
        mTvTitle = findViewById(R.id.tv_title)
        mIvMore = findViewById(R.id.iv_more)
        mIvSearch = findViewById(R.id.iv_search)
        mBreadcrumb = findViewById(R.id.breadcrumb)
        mRecyclerView = findViewById(R.id.recyclerView)
        mLlImage = findViewById(R.id.ll_image)
        mLlVideo = findViewById(R.id.ll_video)
        mLlAudio = findViewById(R.id.ll_audio)
        mLlDocument = findViewById(R.id.ll_document)
        mLlDownload = findViewById(R.id.ll_download)
        mLlSdcard = findViewById(R.id.ll_sdcard)
        mLlLately = findViewById(R.id.ll_lately)
        mLlZip = findViewById(R.id.ll_zip)
        mDrawerLayout = findViewById(R.id.drawerLayout)
        mEtSearch = findViewById(R.id.et_search)
        mIvChangeLayout = findViewById(R.id.iv_change_layout)

        val strings = FilePicker.defaultStrings
        mEtSearch.hint = strings.searchHint()
        findViewById<TextView>(R.id.tv_category).text = strings.category()
        findViewById<TextView>(R.id.tv_lately).text = strings.recent()
        findViewById<TextView>(R.id.tv_image).text = strings.images()
        findViewById<TextView>(R.id.tv_video).text = strings.videos()
        findViewById<TextView>(R.id.tv_audio).text = strings.audio()
        findViewById<TextView>(R.id.tv_document).text = strings.documents()
        findViewById<TextView>(R.id.tv_zip).text = strings.zipFiles()
        findViewById<TextView>(R.id.tv_download).text = strings.downloads()
        findViewById<TextView>(R.id.tv_sdcard).text = strings.rootFolder()

        // Breadcrumb takes a pixel size, so 16 is scaled by the font density; with a scaledDensity
        // of 3 the text is 48 px.
        val density = resources.displayMetrics.scaledDensity
        mBreadcrumb.setTextSize((density * 16).toInt())

        // The drawer cannot be swiped open; only the menu button opens it.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)

        // The recent, document, archive and download loaders are annotated for Android Q and
        // skipped by loadFolder below it, so their drawer entries are removed on older versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            mLlLately.visibility = View.GONE
            mLlDocument.visibility = View.GONE
            mLlZip.visibility = View.GONE
            mLlDownload.visibility = View.GONE
        }
    }

    @SuppressLint("InflateParams")
    fun initData() {
        // Authority passed to FileProvider.getUriForFile and to FileAdapter. If no provider with
        // this authority is declared, getUriForFile throws and getFileUri falls back.
        mProviderAuthorities = applicationInfo.packageName + ".FPFileProvider"

        showMenu = intent.getBooleanExtra("showMenu", true)
        if (!showMenu) {
            mIvMenu.visibility = View.GONE
        }

        // Column count of the grid, also used in the placeholder and span arithmetic.
        spanCount = intent.getIntExtra("spanCount", 2)

        // "2"：网格布局，"1"：列表布局
        val layoutHint = intent.getStringExtra("preferredLayout")
        if (layoutHint == "2") {
            preferGridLayout = true
        } else if (layoutHint == "1") {
            preferGridLayout = false
        }

        // The adapter and a first layout manager are built before the permission result, because
        // both permission callbacks use mAdapter.
        setupRecyclerView()

        // When permission is denied, the callback only sets the starting crumb and refreshes the
        // adapter. When it is granted, the callback reads the filters, shows the toolbar buttons,
        // sets the layout, attaches listeners and opens the starting category.
        PermissionRequest.with(this)
            .permission(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
            .request(object : PermissionListener {
                @SuppressLint("NotifyDataSetChanged")
                override fun onDenied(permissions: List<String>, neverAsk: Boolean) {
                    super.onDenied(permissions, neverAsk)
                    permissionGranted = false
                    // Any string is accepted here. A value that is none of the codes leaves the
                    // breadcrumb empty, because switchToFolderType clears it and matches no
                    // branch.
                    intent.getStringExtra("defaultOpenPath")?.let { currentFolderType = it }
                    switchToFolderType(currentFolderType)
                    mAdapter.notifyDataSetChanged()
                }

                override fun onGranted(permissions: List<String>, allGranted: Boolean) {
                    permissionGranted = true
                    intent.getStringExtra("defaultOpenPath")?.let { currentFolderType = it }

                    chosenFileMimes = intent.getStringArrayExtra("chosenFileMime")
                    erchiseFileMimes = intent.getStringArrayExtra("excludeFileMime")
                    chosenFileExtensions = intent.getStringArrayExtra("chosenFileExtension")
                    erchiseFileExtensions = intent.getStringArrayExtra("excludeFileExtension")
                    maxChooseCount = intent.getIntExtra("maxChooseCount", 1)
                    maxFileSize = intent.getLongExtra("maxFileSize", -1)

                    // The lists are quoted once here so every later query can embed them without
                    // rebuilding them.
                    if (!chosenFileMimes.isNullOrEmpty()) {
                        chosenMimeSql = buildQuotedList(chosenFileMimes!!)
                    }
                    if (!erchiseFileMimes.isNullOrEmpty()) {
                        erchisePlatformMimeSql = buildQuotedList(erchiseFileMimes!!)
                    }

                    mIvMore.visibility = View.VISIBLE
                    mIvSearch.visibility = View.VISIBLE
                    mBreadcrumb.visibility = View.VISIBLE

                    // 根据偏好设置初始化布局
                    switchLayout(computeGridLayout())

                    // This is read again because switchLayout may have replaced the layout
                    // manager, and later scroll calls must act on the one attached to the
                    // RecyclerView.
                    mLayoutManager = mRecyclerView.layoutManager as LinearLayoutManager
                    // Listeners are attached only after the filters are set, so no search or item
                    // tap runs with unset filters.
                    setupListeners()
                    switchToFolderType(currentFolderType)
                }
            })
    }

    /**
     * 计算当前是否应该使用网格布局。
     * 在以下情况下返回 true：
     * 1. 用户明确选择了网格布局（偏好）
     * 2. 用户没有明确偏好，且当前目录为图片或视频，或者是从图片、视频目录进入的搜索
     */
    private fun computeGridLayout(): Boolean {
        return if (preferGridLayout != null) {
            preferGridLayout!!
        } else {
            // 用户没有明确偏好
            when {
                currentFolderType == IMAGE || currentFolderType == VIDEO -> true
                currentFolderType == SEARCH &&
                        !rootFolders.isNullOrEmpty() &&
                        (rootFolders!![0].type == IMAGE || rootFolders!![0].type == VIDEO) -> true

                else -> false
            }
        }
    }

    /**
     * Wraps each item in single quotes and joins them with commas; for example, ["image/png",
     * "video/mp4"] gives 'image/png','video/mp4'.
     */
    private fun buildQuotedList(items: Array<String>): String = items.joinToString(",") { "'$it'" }

    /**
     * Wires the drawer, the breadcrumb, the layout toggle and the category entries. setupListeners
     * later adds the search, confirm, back and item handlers.
     */
    fun initEvent() {
        mIvMenu.setOnClickListener { onMenuDrawerClick(it) }

        mBreadcrumb.setFolderChangeListener { onFolderChangedListener(it) }

        mIvChangeLayout.setOnClickListener { onChangeLayoutClick(it) }

        mLlImage.setOnClickListener { onImageFolderClick(it) }
        mLlVideo.setOnClickListener { onVideoFolderClick(it) }
        mLlAudio.setOnClickListener { onAudioFolderClick(it) }
        mLlDocument.setOnClickListener { onDocumentFolderClick(it) }
        mLlDownload.setOnClickListener { onDownloadFolderClick(it) }
        mLlSdcard.setOnClickListener { onSdcardFolderClick(it) }
        mLlLately.setOnClickListener { onLatelyFolderClick(it) }
        mLlZip.setOnClickListener { onZipFolderClick(it) }
    }

    /**
     * Highlights the drawer entry whose type matches the first crumb and clears the others. When a
     * search crumb is first, nothing changes and the previous highlight stays.
     */
    private fun onMenuDrawerClick(view: View) {
        mDrawerLayout.openDrawer(Gravity.START)
        mBreadcrumb.firstFolder?.let { firstFolder ->
            when (val type = firstFolder.type) {
                ROOT, IMAGE, VIDEO, AUDIO, DOWNLOAD, DOCUMENT, LATELY, ZIP -> {
                    updateMenuItemState(mLlLately, type == LATELY)
                    updateMenuItemState(mLlImage, type == IMAGE)
                    updateMenuItemState(mLlVideo, type == VIDEO)
                    updateMenuItemState(mLlAudio, type == AUDIO)
                    updateMenuItemState(mLlDocument, type == DOCUMENT)
                    updateMenuItemState(mLlZip, type == ZIP)
                    updateMenuItemState(mLlDownload, type == DOWNLOAD)
                    updateMenuItemState(mLlSdcard, type == ROOT)
                }
            }
        }
    }

    /**
     * Once permission is granted, any folder change leaves search mode first, so the list shows
     * the folder and not old search results.
     */
    private fun onFolderChangedListener(folder: BreadcrumbFolder) {
        if (permissionGranted) {
            exitSearchMode()
            loadFolder(folder)
        } else {
            updateTitle()
        }
    }

    /**
     * With no stored preference, the toggle flips the layout computeGridLayout would pick; for
     * example, grid in the image category becomes list. The result is stored, so later category
     * changes keep it.
     */
    private fun onChangeLayoutClick(view: View) {
        val current = preferGridLayout
        val newGridMode = if (current == null) !computeGridLayout() else !current
        preferGridLayout = newGridMode
        switchLayout(newGridMode)
    }

    /**
     * Each category handler closes the drawer, ignores a tap on the category already open, resets
     * the breadcrumb to the new category, and re-evaluates the layout only while there is no
     * explicit preference. The seven handlers below follow the same steps for their own type.
     */
    private fun onImageFolderClick(view: View) {
        mDrawerLayout.closeDrawer(Gravity.START)
        val currentFolder = mBreadcrumb.currentFolder
        if (currentFolder != null && currentFolder.type == IMAGE) {
            return
        }
        switchToFolderType(IMAGE)
        if (preferGridLayout == null) {
            switchLayout(computeGridLayout())
        }
    }

    private fun onVideoFolderClick(view: View) {
        mDrawerLayout.closeDrawer(Gravity.START)
        val currentFolder = mBreadcrumb.currentFolder
        if (currentFolder != null && currentFolder.type == VIDEO) {
            return
        }
        switchToFolderType(VIDEO)
        if (preferGridLayout == null) {
            switchLayout(computeGridLayout())
        }
    }

    private fun onAudioFolderClick(view: View) {
        mDrawerLayout.closeDrawer(Gravity.START)
        val currentFolder = mBreadcrumb.currentFolder
        if (currentFolder != null && currentFolder.type == AUDIO) {
            return
        }
        switchToFolderType(AUDIO)
        if (preferGridLayout == null) {
            switchLayout(computeGridLayout())
        }
    }

    private fun onDocumentFolderClick(view: View) {
        mDrawerLayout.closeDrawer(Gravity.START)
        val currentFolder = mBreadcrumb.currentFolder
        if (currentFolder != null && currentFolder.type == DOCUMENT) {
            return
        }
        switchToFolderType(DOCUMENT)
        if (preferGridLayout == null) {
            switchLayout(computeGridLayout())
        }
    }

    private fun onDownloadFolderClick(view: View) {
        mDrawerLayout.closeDrawer(Gravity.START)
        val currentFolder = mBreadcrumb.currentFolder
        if (currentFolder != null && currentFolder.type == DOWNLOAD) {
            return
        }
        switchToFolderType(DOWNLOAD)
        if (preferGridLayout == null) {
            switchLayout(computeGridLayout())
        }
    }

    private fun onSdcardFolderClick(view: View) {
        mDrawerLayout.closeDrawer(Gravity.START)
        val currentFolder = mBreadcrumb.currentFolder
        if (currentFolder != null && currentFolder.type == ROOT) {
            return
        }
        switchToFolderType(ROOT)
        if (preferGridLayout == null) {
            switchLayout(computeGridLayout())
        }
    }

    private fun onLatelyFolderClick(view: View) {
        mDrawerLayout.closeDrawer(Gravity.START)
        val currentFolder = mBreadcrumb.currentFolder
        if (currentFolder != null && currentFolder.type == LATELY) {
            return
        }
        switchToFolderType(LATELY)
        if (preferGridLayout == null) {
            switchLayout(computeGridLayout())
        }
    }

    private fun onZipFolderClick(view: View) {
        mDrawerLayout.closeDrawer(Gravity.START)
        val currentFolder = mBreadcrumb.currentFolder
        if (currentFolder != null && currentFolder.type == ZIP) {
            return
        }
        switchToFolderType(ZIP)
        if (preferGridLayout == null) {
            switchLayout(computeGridLayout())
        }
    }

    /**
     * During a search, back leaves the search. Otherwise it pops one crumb, and only when
     * removeLastFolder returns null does the activity's default back handling run.
     */
    override fun onBackPressed() {
        val currentFolderType = mBreadcrumb.firstFolder?.type
        if (inSearchMode || currentFolderType == SEARCH) {
            navigateBack()
        } else {
            val removedFolder = mBreadcrumb.removeLastFolder()
            if (removedFolder == null) {
                super.onBackPressed()
            }
        }
    }

    @SuppressLint("InflateParams", "NotifyDataSetChanged")
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val newDarkMode =
            newConfig.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
        if (newDarkMode != darkMode) {
            darkMode = newDarkMode
            setupRecyclerView()
        }
    }

    /**
     * The status bar icon appearance is set before super.onCreate and before the content view is
     * inflated.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        WindowCompat.getInsetsController(
            window,
            window.decorView
        )?.isAppearanceLightStatusBars = true

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_file_picker)

        // Stored so onConfigurationChanged can tell whether night mode actually changed.
        darkMode = (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
                Configuration.UI_MODE_NIGHT_YES

        initViews()
        initData()
        initEvent()
    }

    override fun onDestroy() {
        super.onDestroy()
        ThreadUtils.cancel()
    }

    /**
     * Queries a MediaStore collection for file paths and shows them. The selection starts from the
     * base clause, drops dot-names unless hidden files are shown, and appends the caller's
     * whereSql. It then adds the MIME and extension filter from buildSelectionSql, combined with
     * the size limit. Only the DATA column is read, and each row becomes a File. A null cursor or
     * any read error gives a null list.
     */
    private fun queryFiles(
        uri: Uri,
        whereSql: String? = null,
        sortByFolder: Boolean = false,
        position: Int = 0,
        queryFolder: Boolean = false
    ) {
        // Cancelling first means only the newest query delivers its result.
        searchJob?.cancel()
        searchJob = ThreadUtils.execute({
            var finalSelection = "_data != ?"
            if (!showHidden) {
                finalSelection = "$finalSelection and _display_name not like '.%'"
            }
            if (whereSql != null) {
                finalSelection = "$finalSelection and $whereSql"
            }
            val filterSql = buildSelectionSql()
            // 添加文件大小过滤
            var sizeFilterSql: String? = null
            // For example, maxFileSize 1000 with no type filter gives "_size <= 1000"; with a type
            // filter F it gives "F and _size <= 1000".
            if (maxFileSize > 0) {
                sizeFilterSql = if (filterSql == null) {
                    "_size <= $maxFileSize"
                } else {
                    "$filterSql and _size <= $maxFileSize"
                }
            } else {
                sizeFilterSql = filterSql
            }
            var adjustedSizeFilter: String? = sizeFilterSql
            // When queryFolder is set, rows whose mime_type is null pass the type and size
            // clauses. performSearch sets it only for searches started from the storage root.
            if (sizeFilterSql != null && queryFolder) {
                adjustedSizeFilter = "(mime_type IS NULL or ($sizeFilterSql))"
            }
            val finalSizeFilter = adjustedSizeFilter
            val effectiveSelection = if (finalSizeFilter != null) {
                "$finalSelection and $finalSizeFilter"
            } else {
                finalSelection
            }
            // The rows arrive in the order that buildSortOrder derives from getSortType.
            val cursor = application.contentResolver.query(
                uri,
                arrayOf(MediaStore.Files.FileColumns.DATA),
                effectiveSelection,
                arrayOf(""),
                buildSortOrder()
            ) ?: return@execute null

            cursor.use { c ->
                try {
                    val pathColumn = c.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA)
                    val fileList = mutableListOf<File>()
                    while (c.moveToNext()) {
                        fileList.add(File(c.getString(pathColumn)))
                    }
                    // With sortByFolder, compareFiles re-sorts the rows in memory, putting
                    // directories before files and replacing the SQL order.
                    val result = if (sortByFolder) {
                        fileList.sortedWith { file1, file2 -> compareFiles(file1, file2) }
                    } else fileList
                    delay(200L)
                    result
                } catch (e: Exception) {
                    null
                }
            }
        }, { list ->
            updateAdapterList(list, position)
        })
    }

    /**
     * Runs only on the granted path, so search, confirm, back and list taps work only with
     * permission.
     */
    private fun setupListeners() {
        mIvBack.setOnClickListener { onBackClick(it) }
        mIvSearch.setOnClickListener { enterSearchMode(it) }
        mIvMore.setOnClickListener { onConfirmClick(it) }
        mEtSearch.run {
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                // A search runs on every edit while search mode is on. exitSearchMode clears
                // inSearchMode before it empties the field, so clearing the text starts no query.
                override fun afterTextChanged(s: Editable?) {
                    if (inSearchMode) {
                        performSearch()
                    }
                }
            })
            // The keyboard's search key runs the same search and consumes the action; other
            // actions fall through.
            setOnEditorActionListener { v, actionId, event ->
                onSearchEditorAction(v, actionId, event)
            }
        }
        mBreadcrumb.setFolderChangeListener { onBreadcrumbFolderChanged(it) }
        mAdapter.setOnItemClickListener { _, _, position -> onListItemClick(position) }
    }

    private fun onBackClick(view: View) {
        navigateBack()
    }

    /**
     * Below Q, the current listing and scroll position are saved for an in-memory filter. From Q
     * on, the breadcrumb is saved in rootFolders, a search crumb replaces it, and the list is
     * cleared until a keyword arrives. The save is skipped if a search crumb is already first, so
     * the search stack never replaces the saved original.
     */
    private fun enterSearchMode(view: View) {
        inSearchMode = true
        mIvBack.visibility = View.VISIBLE
        mIvMenu.visibility = View.GONE
        mIvMore.visibility = View.GONE
        mIvSearch.visibility = View.GONE
        mEtSearch.visibility = View.VISIBLE
        mTvTitle.visibility = View.GONE
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // 记录当前目录的滚动位置，退出搜索时恢复
            mBreadcrumb.currentFolder?.tag = mLayoutManager.findFirstVisibleItemPosition()
            unfilteredFiles = ArrayList(mAdapter.data)
        } else {
            if (mBreadcrumb.firstFolder?.type != SEARCH) {
                mBreadcrumb.currentFolder?.tag = mLayoutManager.findFirstVisibleItemPosition()
                rootFolders = mBreadcrumb.allFolder
            }
            switchToFolderType(SEARCH)
            mAdapter.isUseEmpty = false
            updateAdapterList(null)
            if (preferGridLayout == null) {
                switchLayout(computeGridLayout())
            }
        }
        mEtSearch.requestFocus()
        // Showing the keyboard is posted so it runs after the field has become visible and taken
        // focus.
        mEtSearch.post {
            WindowCompat.getInsetsController(window, mEtSearch)?.show(WindowInsetsCompat.Type.ime())
        }
    }

    /**
     * With picks, this returns their URIs under "chosenDataList" and finishes. With none, the same
     * button opens the hidden-file and sort popup.
     */
    private fun onConfirmClick(view: View) {
        if (selectedFiles.size > 0) {
            val uris = selectedFiles.map { getFileUri(it) }
            val intent = Intent()
            intent.putParcelableArrayListExtra("chosenDataList", ArrayList(uris))
            setResult(Activity.RESULT_OK, intent)
            finish()
            return
        }
        showMorePopup()
    }

    private fun onSearchEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            performSearch()
            return true
        }
        return false
    }

    /**
     * Does the same as onFolderChangedListener but without the permission check, since
     * setupListeners registers it only after permission is granted.
     */
    private fun onBreadcrumbFolderChanged(folder: BreadcrumbFolder) {
        exitSearchMode()
        loadFolder(folder)
    }

    /**
     * The bounds check drops taps whose position no longer fits the current data.
     */
    private fun onListItemClick(position: Int) {
        val items = mAdapter.data
        if (position >= 0 && position < items.size) {
            onFileClick(items[position], position)
        }
    }

    /**
     * Same as onListItemClick; this is the handler setupRecyclerView attaches to each newly built
     * adapter.
     */
    private fun onAdapterItemClick(position: Int) {
        val items = mAdapter.data
        if (position >= 0 && position < items.size) {
            onFileClick(items[position], position)
        }
    }

    /**
     * 按隐藏文件、大小、扩展名与 MIME 类型判断文件是否显示
     */
    internal fun acceptFile(file: File): Boolean {
        val name = file.name
        if (!showHidden && name.startsWith(".")) {
            return false
        }
        // Directories pass on the hidden check alone; only regular files face the size, inclusion
        // and exclusion tests.
        if (!file.isDirectory) {
            // Files at or above maxFileSize are dropped; with a limit of 1000, a file of exactly
            // 1000 bytes is hidden.
            if (maxFileSize > 0 && file.length() >= maxFileSize) {
                return false
            }

            // A file is included when its name ends with a listed extension or, failing that, its
            // MimeTypes type matches a listed MIME. For example, with extensions ["pdf"] and no
            // MIME list, "a.txt" leaves chosen false and is dropped, while "a.pdf" is kept.
            var chosen: Boolean? = null
            val extensions = chosenFileExtensions
            if (!extensions.isNullOrEmpty()) {
                chosen = false
                for (extension in extensions) {
                    if (name.endsWith(".$extension")) {
                        chosen = true
                        break
                    }
                }
            }
            if (chosen == null || chosen == false) {
                if (!chosenFileMimes.isNullOrEmpty()) {
                    val mimeType = MimeTypes.getMimeTypeFromUrl(name)
                    val mimes = chosenFileMimes
                    if (mimes != null) {
                        chosen = false
                        for (mime in mimes) {
                            if (mime == mimeType) {
                                chosen = true
                                break
                            }
                        }
                    }
                }
            }
            if (chosen == false) {
                return false
            }

            // Exclusion mirrors inclusion: a listed extension, or failing that a listed MIME type,
            // drops the file. Kept staying null or true lets it through.
            var kept: Boolean? = null
            val excludeExtensions = erchiseFileExtensions
            if (!excludeExtensions.isNullOrEmpty()) {
                kept = true
                for (extension in excludeExtensions) {
                    if (name.endsWith(".$extension")) {
                        kept = false
                        break
                    }
                }
            }
            if (kept == null || kept == true) {
                if (!erchiseFileMimes.isNullOrEmpty()) {
                    val mimeType = MimeTypes.getMimeTypeFromUrl(name)
                    val mimes = erchiseFileMimes
                    if (mimes != null) {
                        kept = true
                        for (mime in mimes) {
                            if (mime == mimeType) {
                                kept = false
                                break
                            }
                        }
                    }
                }
            }
            if (kept == false) {
                return false
            }
        }
        return true
    }

    /**
     * Restores the scroll position saved in the crumb's tag, or 0 if there is none, then
     * dispatches on the crumb type. Categories that need Android Q load nothing on older versions,
     * and a SEARCH crumb reruns the last keyword.
     */
    private fun loadFolder(folder: BreadcrumbFolder) {
        updateTitle()
        val position = folder.tag as? Int ?: 0
        when (folder.type) {
            ROOT -> {
                // The storage root is listed from the filesystem, with a 200 ms pause before the
                // result is delivered.
                setNewFolder(Environment.getExternalStorageDirectory(), 200L, position)
                return
            }

            IMAGE -> {
                queryImageFiles(position)
                return
            }

            VIDEO -> {
                queryVideoFiles(position)
                return
            }

            AUDIO -> {
                queryAudioFiles(position)
                return
            }

            DOWNLOAD -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    queryDownloadFiles(position)
                }
                return
            }

            DOCUMENT -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    queryDocumentFiles(position)
                }
                return
            }

            LATELY -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    queryRecentFiles(position)
                }
                return
            }

            ZIP -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    queryArchiveFiles(position)
                }
                return
            }

            SEARCH -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    searchKeyword?.let { queryFilesByName(it) }
                }
                return
            }
        }
        // Any other type is a directory path pushed by onFileClick, listed from the filesystem
        // through acceptFile.
        val path = folder.type
        setNewFolder(if (path != null) File(path) else null, position = position)
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    private fun queryRecentFiles(position: Int) {
        val uri = MediaStore.Files.getContentUri("external")
        // Times are in seconds to match date_modified. For example, now = 1,000,000 gives a window
        // from 395,200 (1,000,000 − 604,800) to 1,000,000.
        val currentTime = Date().time / 1000
        val sevenDaysAgo = currentTime - 7 * 24 * 60 * 60
        val selection =
            "(date_modified >= '$sevenDaysAgo' and date_modified <= '$currentTime' and mime_type !='')"
        queryFiles(uri, selection, position = position)
    }

    /**
     * Q and later address the external volume by name, while older versions use the fixed external
     * URI; the image and audio loaders do the same.
     */
    private fun queryVideoFiles(position: Int) {
        val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL)
        } else {
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        }
        queryFiles(uri, position = position)
    }

    private fun queryImageFiles(position: Int) {
        val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL)
        } else {
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        }
        queryFiles(uri, position = position)
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    private fun queryDocumentFiles(position: Int) {
        val uri = MediaStore.Files.getContentUri("external")
        // From Android R the category filters on a media_type value; on Q it matches a fixed list
        // of document suffixes in the display name.
        val documentSql = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            "(media_type = 6)"
        } else {
            "(_display_name like '%.doc' or _display_name like '%.docx'or _display_name like '%.ppt'or _display_name like '%.pptx'or _display_name like '%.xls'or _display_name like '%.xlsx'or _display_name like '%.pdf'or _display_name like '%.txt'or _display_name like '%.xml'or _display_name like '%.html'or _display_name like '%.json')"
        }
        queryFiles(uri, documentSql, position = position)
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    private fun queryDownloadFiles(position: Int) {
        // Download results are re-sorted with directories first through compareFiles.
        val uri = MediaStore.Downloads.getContentUri("external")
        queryFiles(uri, sortByFolder = true, position = position)
    }

    /**
     * Below Q, search filters the snapshot in memory by a case-sensitive substring of the file
     * name. An empty keyword or an empty snapshot shows the snapshot again.
     */
    private fun searchCurrentFolder(keyword: String) {
        searchJob?.cancel()
        val files = unfilteredFiles
        if (files.isNullOrEmpty() || keyword.isEmpty()) {
            searchJob = null
            mAdapter.setList(unfilteredFiles)
        } else {
            searchJob = ThreadUtils.execute(
                { files.filter { it.name.contains(keyword) } },
                { updateAdapterList(it) }
            )
        }
    }

    /**
     * Lists a directory, keeps the entries acceptFile allows and sorts them with compareFiles. A
     * null directory clears the list, and listFiles returning null yields a null list.
     */
    private fun setNewFolder(file: File?, delayMillis: Long = 0L, position: Int? = null) {
        searchJob?.cancel()
        if (file == null) {
            searchJob = null
            mAdapter.setList(null)
            return
        }
        searchJob = ThreadUtils.execute({
            val files = file.listFiles()
                ?.filter { acceptFile(it) }
                ?.sortedWith { file1, file2 -> compareFiles(file1, file2) }
            delay(delayMillis)
            files
        }, { list ->
            updateAdapterList(list, position)
        })
    }

    /**
     * The scroll applies only when scrollPos fits the list passed in. The default of 0 scrolls to
     * the top, and null keeps the current position.
     */
    private fun updateAdapterList(list: List<File>?, scrollPos: Int? = 0) {
        if (mAdapter.gridMode) {
            if (list.isNullOrEmpty()) {
                mAdapter.setList(list)
            } else {
                // The count stops at the first non-directory, so it relies on directories being
                // sorted first. For example, with spanCount 3 and 4 directories followed by files,
                // 4 % 3 = 1, so a placeholder goes at index 4.
                var dirCount = 0
                for (file in list) {
                    if (file.isDirectory) {
                        dirCount++
                    } else {
                        break
                    }
                }
                // 目录数未占满最后一行时插入占位项，使文件从新的一行开始
                if (dirCount > 0 && dirCount < list.size && dirCount % spanCount != 0) {
                    val modified = ArrayList(list)
                    modified.add(dirCount, File(PLACEHOLDER_FOLDER_PATH))
                    mAdapter.setList(modified)
                } else {
                    mAdapter.setList(list)
                }
            }
        } else {
            mAdapter.setList(list)
        }
        if (scrollPos != null && list != null && scrollPos >= 0 && scrollPos < list.size) {
            mLayoutManager.scrollToPositionWithOffset(scrollPos, 0)
        }
    }

    /**
     * Switches between list and grid and keeps the first visible item. The current data is
     * adjusted to the new mode: grid inserts the row-ending placeholder after the directories, and
     * list removes it. The adapter is then set again so its items bind for the new mode.
     */
    private fun switchLayout(newGridMode: Boolean) {
        val alreadyGrid = mLayoutManager is GridLayoutManager
        if (newGridMode == alreadyGrid) return

        val scrollPosition = mLayoutManager.findFirstVisibleItemPosition()

        if (newGridMode) {
            // 切换到网格布局，按钮显示列表图标
            mIvChangeLayout.setImageResource(R.drawable.ic_list)
            val density = resources.displayMetrics.density
            val padding = (density * 20).toInt()
            mRecyclerView.setPadding(padding, 0, padding, 0)
            mAdapter.gridMode = true
            mLayoutManager = GridLayoutManager(this, spanCount).apply {
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    // The placeholder fills the rest of its row; with 3 columns at position 4 it
                    // takes 3 − 4 % 3 = 2 cells. Every other item takes one cell.
                    override fun getSpanSize(position: Int): Int {
                        val items = mAdapter.data
                        val columns = this@FilePickerActivity.spanCount
                        return if (position >= 0 && position < items.size &&
                            items[position].path == PLACEHOLDER_FOLDER_PATH
                        ) {
                            columns - position % columns
                        } else {
                            1
                        }
                    }
                }
            }
        } else {
            // 切换到列表布局，按钮显示网格图标
            mIvChangeLayout.setImageResource(R.drawable.ic_grid)
            mRecyclerView.setPadding(0, 0, 0, 0)
            mAdapter.gridMode = false
            mLayoutManager = LinearLayoutManager(this)
        }

        mRecyclerView.layoutManager = mLayoutManager
        val hadPlaceholders = mAdapter.data

        if (mAdapter.gridMode) {
            var dirCount = 0
            for (file in hadPlaceholders) {
                if (file.isDirectory) {
                    dirCount++
                } else {
                    break
                }
            }
            if (dirCount > 0 && dirCount < hadPlaceholders.size && dirCount % spanCount != 0) {
                val modified = ArrayList(hadPlaceholders)
                modified.add(dirCount, File(PLACEHOLDER_FOLDER_PATH))
                mAdapter.setList(modified)
            }
        } else {
            // The scan covers only the leading directories and stops at the first regular file.
            // The explicit path check is needed because the placeholder is not a directory.
            var placeholderIdx = -1
            for (idx in hadPlaceholders.indices) {
                val file = hadPlaceholders[idx]
                if (!file.isDirectory && PLACEHOLDER_FOLDER_PATH != file.path) break
                if (PLACEHOLDER_FOLDER_PATH == file.path) {
                    placeholderIdx = idx
                    break
                }
            }
            if (placeholderIdx != -1) {
                mAdapter.removeAt(placeholderIdx)
            }
        }

        mRecyclerView.adapter = mAdapter

        // Position 0 is skipped because a newly attached layout already starts at the top.
        if (scrollPosition != -1 && scrollPosition > 0 && scrollPosition < mAdapter.data.size) {
            mLayoutManager.scrollToPositionWithOffset(scrollPosition, 0)
        }
    }

    /**
     * Linear search by path; returns -1 when the file is not picked.
     */
    fun findSelectedIndex(file: File): Int {
        for (i in selectedFiles.indices) {
            if (file.path == selectedFiles[i].path) {
                return i
            }
        }
        return -1
    }

    /**
     * Resets the breadcrumb to a single crumb for the category. The breadcrumb bar is shown only
     * for the storage root, downloads and search, and the search crumb is set through
     * replaceFolder.
     */
    private fun switchToFolderType(type: String) {
        mBreadcrumb.clear()
        currentFolderType = type
        val strings = FilePicker.defaultStrings
        when (type) {
            ROOT -> {
                mBreadcrumb.visibility = View.VISIBLE
                mBreadcrumb.addFolder(BreadcrumbFolder(ROOT, strings.rootFolder()))
            }

            IMAGE -> {
                mBreadcrumb.visibility = View.GONE
                mBreadcrumb.addFolder(BreadcrumbFolder(IMAGE, strings.images()))
            }

            VIDEO -> {
                mBreadcrumb.visibility = View.GONE
                mBreadcrumb.addFolder(BreadcrumbFolder(VIDEO, strings.videos()))
            }

            AUDIO -> {
                mBreadcrumb.visibility = View.GONE
                mBreadcrumb.addFolder(BreadcrumbFolder(AUDIO, strings.audio()))
            }

            DOWNLOAD -> {
                mBreadcrumb.visibility = View.VISIBLE
                mBreadcrumb.addFolder(BreadcrumbFolder(DOWNLOAD, strings.downloads()))
            }

            DOCUMENT -> {
                mBreadcrumb.visibility = View.GONE
                mBreadcrumb.addFolder(BreadcrumbFolder(DOCUMENT, strings.documents()))
            }

            LATELY -> {
                mBreadcrumb.visibility = View.GONE
                mBreadcrumb.addFolder(BreadcrumbFolder(LATELY, strings.recent()))
            }

            ZIP -> {
                mBreadcrumb.visibility = View.GONE
                mBreadcrumb.addFolder(BreadcrumbFolder(ZIP, strings.zipFiles()))
            }

            SEARCH -> {
                mBreadcrumb.visibility = View.VISIBLE
                mBreadcrumb.replaceFolder(BreadcrumbFolder(SEARCH, strings.searchContent()), false)
            }
        }
    }

    /**
     * Matches display names that contain the keyword anywhere, with directories sorted first. An
     * empty keyword clears the list without querying.
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    private fun queryFilesByName(keyword: String, queryFolder: Boolean = false) {
        if (keyword.isEmpty()) {
            searchJob?.cancel()
            searchJob = null
            mAdapter.setList(null)
            return
        }
        val uri = MediaStore.Files.getContentUri("external")
        // 转义单引号，避免关键字破坏 SQL 语句
        val escapedKeyword = keyword.replace("'", "''")
        // For example, the keyword it's gives _display_name like '%it''s%'.
        val selection = "_display_name like '%$escapedKeyword%'"
        queryFiles(uri, selection, true, queryFolder = queryFolder)
    }

    /**
     * Swaps the icon, text colour and background of a drawer entry. The group's first child must
     * be a LinearLayout holding the icon at index 0 and the label at index 1. An unknown group id
     * sets icon resource 0.
     */
    private fun updateMenuItemState(group: ViewGroup, selected: Boolean) {
        val normalIcon: Int
        val selectedIcon: Int
        when (group.id) {
            R.id.ll_lately -> {
                normalIcon = R.drawable.ic_lately
                selectedIcon = R.drawable.ic_lately_selected
            }

            R.id.ll_image -> {
                normalIcon = R.drawable.ic_image
                selectedIcon = R.drawable.ic_image_selected
            }

            R.id.ll_video -> {
                normalIcon = R.drawable.ic_video
                selectedIcon = R.drawable.ic_video_selected
            }

            R.id.ll_audio -> {
                normalIcon = R.drawable.ic_audio
                selectedIcon = R.drawable.ic_audio_selected
            }

            R.id.ll_document -> {
                normalIcon = R.drawable.ic_document
                selectedIcon = R.drawable.ic_document_selected
            }

            R.id.ll_zip -> {
                normalIcon = R.drawable.ic_zip
                selectedIcon = R.drawable.ic_zip_selected
            }

            R.id.ll_download -> {
                normalIcon = R.drawable.ic_download
                selectedIcon = R.drawable.ic_download_selected
            }

            R.id.ll_sdcard -> {
                normalIcon = R.drawable.ic_sdcard
                selectedIcon = R.drawable.ic_sdcard_selected
            }

            else -> {
                normalIcon = 0
                selectedIcon = 0
            }
        }
        val layout = group.getChildAt(0) as LinearLayout
        if (selected) {
            layout.setBackgroundColor(ContextCompat.getColor(this, R.color.menu_selected_background))
            (layout.getChildAt(1) as TextView).setTextColor(ContextCompat.getColor(this, R.color.text_selected))
            (layout.getChildAt(0) as ImageView).setImageResource(selectedIcon)
        } else {
            layout.background = null
            (layout.getChildAt(1) as TextView).setTextColor(ContextCompat.getColor(this, R.color.text_normal))
            (layout.getChildAt(0) as ImageView).setImageResource(normalIcon)
        }
    }

    @SuppressLint("InflateParams")
    private fun setupRecyclerView() {
        // Builds a new layout manager and adapter, carrying over the old adapter's data and the
        // first visible position. This runs before the permission result and again on a night-mode
        // change.
        val savedPosition =
            if (::mLayoutManager.isInitialized) mLayoutManager.findFirstVisibleItemPosition() else -1

        val useGrid = computeGridLayout()
        val recyclerLayoutManager: LinearLayoutManager = if (useGrid) {
            GridLayoutManager(this, spanCount).apply {
                // The lookup reads mAdapter when layout happens, so it sees the adapter assigned
                // further down.
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        val items = mAdapter.data
                        val columns = this@FilePickerActivity.spanCount
                        return if (position >= 0 && position < items.size &&
                            items[position].path == PLACEHOLDER_FOLDER_PATH
                        ) {
                            columns - position % columns
                        } else {
                            1
                        }
                    }
                }
            }
        } else {
            LinearLayoutManager(this)
        }

        mLayoutManager = recyclerLayoutManager
        mRecyclerView.layoutManager = mLayoutManager

        val existingData = if (::mAdapter.isInitialized) mAdapter.data else null

        mAdapter = FileAdapter(this, mProviderAuthorities, useGrid, existingData)

        val emptyView = layoutInflater.inflate(R.layout.empty_view, null)
        emptyView.findViewById<TextView>(R.id.tv_empty).text = FilePicker.defaultStrings.noFiles()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The empty view opts out of force dark on Q and later.
            emptyView.isForceDarkAllowed = false
        }

        mAdapter.setEmptyView(emptyView)
        mRecyclerView.adapter = mAdapter

        if (savedPosition != -1) {
            mLayoutManager.scrollToPositionWithOffset(savedPosition, 0)
        }

        // On the first call, before the permission result, setupListeners attaches the item
        // handler instead.
        if (permissionGranted) {
            mAdapter.setOnItemClickListener { _, _, position ->
                onAdapterItemClick(position)
            }
        }
    }

    @SuppressLint("InflateParams")
    private fun showMorePopup() {
        // The popup offers the hidden-file toggle and the sort dialog. Its toggle label names the
        // action a tap will take. Being focusable and outside-touchable, it closes on a tap
        // elsewhere.
        val contentView = layoutInflater.inflate(R.layout.popup_more, null)
        val popupWindow = PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        popupWindow.contentView = contentView
        popupWindow.isOutsideTouchable = true
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popupWindow.elevation = 10f
        popupWindow.isFocusable = true
        val strings = FilePicker.defaultStrings
        contentView.findViewById<TextView>(R.id.tv_sort).text = strings.sortType()
        val hiddenFileView = contentView.findViewById<TextView>(R.id.tv_hidden_file)
        hiddenFileView.text = if (showHidden) strings.hideHiddenFiles() else strings.showHiddenFiles()
        hiddenFileView.setOnClickListener { onHiddenFileClick(popupWindow) }
        contentView.findViewById<TextView>(R.id.tv_sort).setOnClickListener { onSortClick(popupWindow) }
        popupWindow.showAsDropDown(mIvMore)
    }

    /**
     * Reloads the current crumb so both filesystem listings and MediaStore queries apply the new
     * hidden-file rule.
     */
    private fun onHiddenFileClick(popupWindow: PopupWindow) {
        popupWindow.dismiss()
        showHidden = !showHidden
        mBreadcrumb.currentFolder?.let { loadFolder(it) }
    }

    private fun onSortClick(popupWindow: PopupWindow) {
        popupWindow.dismiss()
        showSortDialog()
    }

    /**
     * Below Q, this restores the saved listing and scroll position and leaves search mode. From Q
     * on, it restores the breadcrumb saved in rootFolders with the same bar visibility rule as
     * switchToFolderType, or opens the recent category if nothing was saved. It then drops the
     * saved stack and keyword.
     */
    private fun navigateBack() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            val currentFolder = mBreadcrumb.currentFolder
            var position = 0
            if (currentFolder != null) {
                position = currentFolder.tag as? Int ?: 0
                currentFolder.tag = null
            }
            updateAdapterList(unfilteredFiles, position)
            exitSearchMode()
        } else {
            mIvBack.visibility = View.GONE
            mIvMenu.visibility = View.VISIBLE
            val folders = rootFolders
            if (!folders.isNullOrEmpty()) {
                mBreadcrumb.setFolders(folders)
                val firstType = mBreadcrumb.firstFolder?.type
                if (firstType != ROOT && firstType != DOWNLOAD) {
                    mBreadcrumb.visibility = View.GONE
                } else {
                    mBreadcrumb.visibility = View.VISIBLE
                }
            } else {
                switchToFolderType(LATELY)
                mBreadcrumb.visibility = View.GONE
            }
            rootFolders = null
            searchKeyword = null
        }
    }

    /**
     * A directory tap saves the scroll position in the current crumb, except during search, and
     * leaves search. It then pushes a crumb whose type is the directory path. A file tap returns
     * at once in single choice; otherwise it toggles the pick.
     */
    private fun onFileClick(file: File, position: Int) {
        if (file.isDirectory) {
            if (!inSearchMode) {
                mBreadcrumb.currentFolder?.tag = mLayoutManager.findFirstVisibleItemPosition()
            }
            exitSearchMode()
            mBreadcrumb.addFolder(BreadcrumbFolder(file.path, file.name))
            updateTitle()
            return
        }
        fileTapped = true
        if (maxChooseCount == 1) {
            val uri = getFileUri(file)
            val intent = Intent()
            intent.putParcelableArrayListExtra("chosenDataList", arrayListOf(uri))
            setResult(Activity.RESULT_OK, intent)
            finish()
            return
        }
        val index = findSelectedIndex(file)
        if (index == -1) {
            // New picks are refused once the limit is reached. With a limit of zero or less, every
            // new pick is refused and only the title is refreshed.
            if (selectedFiles.size >= maxChooseCount) {
                if (maxChooseCount <= 0) {
                    updateTitle()
                }
                return
            }
            selectedFiles.add(file)
        } else {
            selectedFiles.removeAt(index)
        }
        mAdapter.notifyItemChanged(position)
        updateTitle()
    }

    /**
     * Below Q, the keyword filters the in-memory snapshot. From Q on, it is stored for reloads and
     * searched in MediaStore, with null-MIME rows included only when the search started from the
     * storage root.
     */
    private fun performSearch() {
        val keyword = mEtSearch.text.toString().trim()
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            searchCurrentFolder(keyword)
            return
        }
        searchKeyword = keyword
        val rootType = rootFolders?.firstOrNull()?.type
        queryFilesByName(keyword, rootType == ROOT)
    }

    @SuppressLint("InflateParams")
    private fun showSortDialog() {
        // Bottom dialog listing the four orders, with the current order from getSortType checked
        // and highlighted.
        val view = layoutInflater.inflate(R.layout.dialog_sort, null)
        val dialog = Dialog(this, R.style.BottomDialog)
        dialog.setCanceledOnTouchOutside(true)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(view)
        val dialogWindow = dialog.window
        if (dialogWindow != null) {
            dialogWindow.decorView.setPadding(0, 0, 0, 0)
            val attributes = dialogWindow.attributes
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
            attributes.windowAnimations = R.style.BottomDialogAnimation
            dialogWindow.setGravity(Gravity.BOTTOM)
            dialog.onWindowAttributesChanged(attributes)
        }
        val strings = FilePicker.defaultStrings
        view.findViewById<TextView>(R.id.tv_sort).text = strings.sortType()
        val nameAscText = view.findViewById<TextView>(R.id.tv_sort_name_asc)
        val nameAscCheck = view.findViewById<AppCompatImageView>(R.id.iv_sort_name_asc)
        val nameAscItem = view.findViewById<LinearLayout>(R.id.ll_sort_name_asc)
        val nameDescText = view.findViewById<TextView>(R.id.tv_sort_name_desc)
        val nameDescCheck = view.findViewById<AppCompatImageView>(R.id.iv_sort_name_desc)
        val nameDescItem = view.findViewById<LinearLayout>(R.id.ll_sort_name_desc)
        val timeDescText = view.findViewById<TextView>(R.id.tv_sort_time_desc)
        val timeDescCheck = view.findViewById<AppCompatImageView>(R.id.iv_sort_time_desc)
        val timeDescItem = view.findViewById<LinearLayout>(R.id.ll_sort_time_desc)
        val timeAscText = view.findViewById<TextView>(R.id.tv_sort_time_asc)
        val timeAscCheck = view.findViewById<AppCompatImageView>(R.id.iv_sort_time_asc)
        val timeAscItem = view.findViewById<LinearLayout>(R.id.ll_sort_time_asc)
        nameAscText.text = strings.nameAscending()
        nameDescText.text = strings.nameDescending()
        timeDescText.text = strings.modifiedDateNewestFirst()
        timeAscText.text = strings.modifiedDateOldestFirst()
        when (getSortType()) {
            0 -> {
                nameAscCheck.visibility = View.VISIBLE
                nameAscText.setTextColor(ContextCompat.getColor(this, R.color.text_selected))
            }

            1 -> {
                nameDescCheck.visibility = View.VISIBLE
                nameDescText.setTextColor(ContextCompat.getColor(this, R.color.text_selected))
            }

            3 -> {
                timeDescCheck.visibility = View.VISIBLE
                timeDescText.setTextColor(ContextCompat.getColor(this, R.color.text_selected))
            }

            2 -> {
                timeAscCheck.visibility = View.VISIBLE
                timeAscText.setTextColor(ContextCompat.getColor(this, R.color.text_selected))
            }
        }
        nameAscItem.setOnClickListener { onSortNameAscClick(dialog) }
        nameDescItem.setOnClickListener { onSortNameDescClick(dialog) }
        timeDescItem.setOnClickListener { onSortTimeDescClick(dialog) }
        timeAscItem.setOnClickListener { onSortTimeAscClick(dialog) }
        dialog.show()
    }

    /**
     * Each sort handler stores its code and reloads only when the order actually changes; the next
     * three do the same for their codes.
     */
    private fun onSortNameAscClick(dialog: Dialog) {
        dialog.dismiss()
        if (getSortType() != 0) {
            sortType = 0
            mBreadcrumb.currentFolder?.let { loadFolder(it) }
        }
    }

    private fun onSortNameDescClick(dialog: Dialog) {
        dialog.dismiss()
        if (getSortType() != 1) {
            sortType = 1
            mBreadcrumb.currentFolder?.let { loadFolder(it) }
        }
    }

    private fun onSortTimeDescClick(dialog: Dialog) {
        dialog.dismiss()
        if (getSortType() != 3) {
            sortType = 3
            mBreadcrumb.currentFolder?.let { loadFolder(it) }
        }
    }

    private fun onSortTimeAscClick(dialog: Dialog) {
        dialog.dismiss()
        if (getSortType() != 2) {
            sortType = 2
            mBreadcrumb.currentFolder?.let { loadFolder(it) }
        }
    }

    /**
     * Returns the toolbar to its normal state. If the breadcrumb still starts with a search crumb,
     * the back arrow stays so navigateBack can restore the saved stack.
     */
    private fun exitSearchMode() {
        if (!inSearchMode) {
            return
        }
        mAdapter.isUseEmpty = true
        inSearchMode = false
        unfilteredFiles = null
        if (mBreadcrumb.firstFolder?.type == SEARCH) {
            mIvBack.visibility = View.VISIBLE
            mIvMenu.visibility = View.GONE
        } else {
            mIvBack.visibility = View.GONE
            mIvMenu.visibility = if (showMenu) View.VISIBLE else View.GONE
        }
        WindowCompat.getInsetsController(window, mEtSearch)?.hide(WindowInsetsCompat.Type.ime())
        mIvMore.visibility = View.VISIBLE
        mIvSearch.visibility = View.VISIBLE
        mEtSearch.visibility = View.GONE
        mTvTitle.visibility = View.VISIBLE
        mEtSearch.setText(null)
        updateTitle()
    }

    /**
     * Prefers a FileProvider content URI. If the provider cannot map the file, it falls back to a
     * file URI, and to Uri.EMPTY if that also fails.
     */
    private fun getFileUri(file: File): Uri {
        return try {
            FileProvider.getUriForFile(this, mProviderAuthorities, file)
        } catch (e: Exception) {
            try {
                Uri.fromFile(file)
            } catch (e: Exception) {
                Uri.EMPTY
            }
        }
    }

    /**
     * 根据选择与排除的 MIME 类型、扩展名构建查询条件，无条件时返回 null
     */
    private fun buildSelectionSql(): String? {
        // Inclusion conditions are OR-ed, exclusion conditions AND-ed, and the two groups AND-ed
        // together. For example, the MIME list 'image/png' plus extension pdf gives "(mime_type in
        // ('image/png') or (_display_name like '%.pdf'))".
        var chosenSql: String? = chosenMimeSql?.let { "mime_type in ($it)" }
        val extensions = chosenFileExtensions
        if (!extensions.isNullOrEmpty()) {
            val builder = StringBuilder("(")
            for ((index, extension) in extensions.withIndex()) {
                if (index == 0) {
                    builder.append("_display_name like '%.$extension'")
                } else {
                    builder.append(" or _display_name like '%.$extension'")
                }
            }
            builder.append(")")
            chosenSql = if (chosenSql == null) {
                builder.toString()
            } else {
                "($chosenSql or $builder)"
            }
        }
        var excludeSql: String? = erchisePlatformMimeSql?.let { "mime_type not in ($it)" }
        val excludeExtensions = erchiseFileExtensions
        if (!excludeExtensions.isNullOrEmpty()) {
            val builder = StringBuilder("(")
            for ((index, extension) in excludeExtensions.withIndex()) {
                if (index == 0) {
                    builder.append("_display_name not like '%.$extension'")
                } else {
                    builder.append(" and _display_name not like '%.$extension'")
                }
            }
            builder.append(")")
            excludeSql = if (excludeSql == null) {
                builder.toString()
            } else {
                "($excludeSql and $builder)"
            }
        }
        if (chosenSql == null) {
            return excludeSql
        }
        if (excludeSql == null) {
            return chosenSql
        }
        return "($chosenSql and $excludeSql)"
    }

    /**
     * 排序方式：0 名称升序，1 名称降序，2 时间升序，3 时间降序
     */
    private fun getSortType(): Int? {
        // An explicit choice wins. Otherwise the recent and image categories default to newest
        // first (3), and all others to name ascending (0).
        sortType?.let { return it }
        val currentFolder = mBreadcrumb.currentFolder
        if (currentFolder != null && (currentFolder.type == LATELY || currentFolder.type == IMAGE)) {
            return 3
        }
        return 0
    }

    /**
     * For example, 0 gives "_display_name ASC", 2 gives "date_modified ASC", and 3 or any other
     * value gives "date_modified DESC".
     */
    private fun buildSortOrder(): String {
        val type = getSortType()
        if (type == 0 || type == 1) {
            return "_display_name " + if (type == 0) "ASC" else "DESC"
        }
        return "date_modified " + if (type == 2) "ASC" else "DESC"
    }

    /**
     * Entries that are neither file nor directory sort last, and directories come before files.
     * Within each group the order follows getSortType, either by modification time or by
     * lowercased name, with code 1 swapping the operands. For example, under code 0, "b.txt"
     * against "A.txt" gives 1.
     */
    internal fun compareFiles(file1: File, file2: File): Int {
        if (!file1.isFile && !file1.isDirectory) {
            return 1
        }
        if (!file2.isFile && !file2.isDirectory) {
            return -1
        }
        if (file1.isFile && file2.isDirectory) {
            return 1
        }
        if (file2.isFile && file1.isDirectory) {
            return -1
        }
        val type = getSortType()
        if (type != 0 && type != 1) {
            return if (type != 2) {
                file2.lastModified().compareTo(file1.lastModified())
            } else {
                file1.lastModified().compareTo(file2.lastModified())
            }
        }
        val name1: String
        val name2: String
        if (type != 0) {
            name1 = file2.name
            name2 = file1.name
        } else {
            name1 = file1.name
            name2 = file2.name
        }
        return name1.lowercase(Locale.ROOT).compareTo(name2.lowercase(Locale.ROOT)).sign
    }

    /**
     * Shows the crumb name with the more icon unless picks are being counted. In count mode it
     * fills selectedCount with the pick count and the limit, such as 2 and 5, and shows the
     * confirm icon that onConfirmClick acts on. Count mode also applies whenever showMenu is
     * false.
     */
    private fun updateTitle() {
        if (showMenu && (selectedFiles.size <= 0 || maxChooseCount <= 1) && (maxChooseCount > 0 || !fileTapped)) {
            mIvMore.setImageResource(R.drawable.ic_more)
            val currentFolder = mBreadcrumb.currentFolder
            mTvTitle.text = currentFolder?.name
            return
        }
        mTvTitle.text = String.format(
            FilePicker.defaultStrings.selectedCount(),
            selectedFiles.size,
            maxChooseCount
        )
        mIvMore.setImageResource(R.drawable.ic_confirm)
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    private fun queryArchiveFiles(position: Int) {
        // The archive category matches a fixed list of archive suffixes in the display name.
        val uri = MediaStore.Files.getContentUri("external")
        val zipSql = "(_display_name like '%.zip' " +
                "or _display_name like '%.rar'" +
                "or _display_name like '%.7z'" +
                "or _display_name like '%.tar'" +
                "or _display_name like '%.tar.gz'" +
                "or _display_name like '%.tar.bz2'" +
                "or _display_name like '%.tar.xz')"
        queryFiles(uri, zipSql, position = position)
    }

    private fun queryAudioFiles(position: Int) {
        val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL)
        } else {
            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
        }
        queryFiles(uri, position = position)
    }
}
