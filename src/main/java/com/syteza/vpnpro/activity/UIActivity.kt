/*
 * Runs the main VPN screen: it starts and stops an OpenVPN tunnel, shows its state, opens the
 * server picker screens, and runs the ad, rating, premium and in-app update prompts. On a first
 * creation, while the companion flag serversLoaded is false, a ServerViewModel fetches the server
 * list. Each entry's config file is then downloaded into the external files directory in a chain,
 * and shouldReconnect is set once the chain passes the last entry. Connecting reads the selected
 * server's config text and passes it with its credentials to OpenVpnApi.startVpn. State strings
 * come from OpenVPNService.getStatus in onResume and from a local broadcast registered between
 * onResume and onPause; updateConnectionState turns them into views and companion flags. The
 * companion object keeps process-wide state that other screens reach through StateAccessor, so it
 * outlives any one instance of this activity.
 */
package com.syteza.vpnpro.activity

import actions.ClickActions
import app.ads.Ads
import app.ads.InterstitialAds
import app.ads.ItemEventLogger
import app.ads.NativeAds
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.net.VpnService
import android.os.Build
import android.os.Bundle
import android.os.RemoteException
import android.os.SystemClock
import android.util.DisplayMetrics
import android.util.Log
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import callbacks.ActivityAdCallbacks
import callbacks.NativeAdCallback
import com.downloader.OnDownloadListener
import com.downloader.PRDownloader
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.ActivityResult
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.syteza.vpnpro.R
import com.syteza.vpnpro.database_for_list.VPNModelEntity
import com.syteza.vpnpro.model.ServerModel
import de.blinkt.openvpn.activities.DisconnectVPN
import de.blinkt.openvpn.api.OpenVpnApi
import de.blinkt.openvpn.core.OpenVPNService
import de.blinkt.openvpn.core.OpenVPNThread
import de.blinkt.openvpn.core.VpnStatus
import dialogs.LoadingDialog
import dialogs.PremiumDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.billing.PrefsStore
import app.permission.AppSetup
import server.ServerApi
import server.ServerRepository
import server.ServerViewModel
import server.ServerViewModelFactory
import utils.DownloadCancelListener
import storage.ServerStorage
import viewmodel.VpnViewModel
import java.io.BufferedReader
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.security.KeyManagementException
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Lifecycle order matters here: onCreate binds views and starts the first server fetch, onResume
 * syncs with the service before it registers the state receiver, and onPause drops that receiver.
 */
class UIActivity @Throws(
    KeyManagementException::class,
    KeyStoreException::class,
    NoSuchAlgorithmException::class,
    NoSuchProviderException::class
) constructor() : AppCompatActivity(), ViewTreeObserver.OnGlobalLayoutListener,
    ActivityAdCallbacks {
    /**
     * One debounce timestamp shared by all five click handlers, so a tap on any button within 1000
     * ms of a tap on any other is dropped. For example, taps at 5000 ms and 5600 ms of elapsed
     * time differ by 600, so the second tap does nothing.
     */
    private var lastClickTime: Long = 0
    /**
     * Guards onRatingChanged against re-entry while it resets the rating bar itself. onResume sets
     * it back to true, and so does the low-rating branch once it finishes.
     */
    private var isRatingIdle = true
    private lateinit var toolbar: Toolbar
    private lateinit var connectBtnTextView: AppCompatButton
    private lateinit var optimalServerBtn: ConstraintLayout
    private lateinit var topServer: ConstraintLayout
    private lateinit var vipServer: ConstraintLayout
    private lateinit var connectBtnImage: ImageView
    private lateinit var tvCountryName: TextView
    private lateinit var connectionStatus: TextView
    private lateinit var customDialog: AlertDialog
    /**
     * Assigned only inside onCreate's first-creation branch, so it is left unset when
     * serversLoaded was already true.
     */
    internal lateinit var serverViewModel: ServerViewModel
    private var serverApi: ServerApi = ServerApi.create()
    private lateinit var proServer: ConstraintLayout
    /**
     * Busy indicator shown during AUTH, WAIT and RECONNECTING and while a start is in progress;
     * tapping it acts like the connect button.
     */
    private lateinit var lavActionBar: View
    private var externalFilesDir: File? = null
    private var downloadPath: String? = null
    /**
     * Position in serverList of the config now downloading. onServerListLoaded sets it to 0, and
     * each finished or failed download adds one.
     */
    private var downloadIndex = 0
    /**
     * Chooses between starting and stopping. It is true in CONNECTED, RECONNECTING, NONETWORK,
     * AUTH and WAIT, and false after DISCONNECTED or stopVpn.
     */
    private var isConnectedFlag = false

    // false while the VPN is authenticating or waiting, which locks the server buttons
    private var serverButtonsEnabled = true
    private var adContainer: FrameLayout? = null
    private var adsTextView: TextView? = null
    private var adsManager: Ads? = null
    private var connectingDialog: LoadingDialog? = null
    /**
     * Holds the latest disconnect dialog so onDestroy and the dialog buttons can dismiss it; each
     * showDisconnectDialog call replaces it.
     */
    private var disconnectDialog: Dialog? = null
    /**
     * Replaced by a successful, non-empty fetchServerList response; while it stays empty, that
     * fetch appends the built-in servers instead.
     */
    internal var topServers = ArrayList<ServerModel>()
    /**
     * Listens for local broadcasts with action connectionState. It logs every extra, then passes
     * the state extra to updateConnectionState and logs the duration extra, or 00:00:00 when that
     * is absent.
     */
    private val vpnStateReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val extras = intent.extras
            if (extras != null) {
                for (key in extras.keySet()) {
                    // A key whose value is null is logged as NULL instead of failing the
                    // concatenation.
                    Log.e("BaseActivity_Tag", key + " : " + (extras.get(key) ?: "NULL"))
                }
            }
            try {
                // Kept in its own try so a failure while updating views does not stop the duration
                // logging that follows.
                updateConnectionState(intent.getStringExtra("state"))
            } catch (e: Exception) {
                e.printStackTrace()
            }
            try {
                val duration = intent.getStringExtra("duration")
                intent.getStringExtra("lastPacketReceive")
                intent.getStringExtra("byteIn")
                intent.getStringExtra("byteOut")
                Log.e("UIActivity_Tag", duration ?: "00:00:00")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
    /**
     * Created on first use, which is the getAllServers call inside the status observer.
     */
    private val vpnViewModel: VpnViewModel by lazy {
        ViewModelProvider(this).get(VpnViewModel::class.java)
    }
    /**
     * Assigned only by the status observer when the status is STATUS_LOADED. ConnectivityReceiver
     * and fetchServerList read it, and a read before assignment throws because it is lateinit; the
     * observer assigns it before it creates the receiver.
     */
    lateinit var storedServers: List<VPNModelEntity>
    /**
     * Stays null until the status observer creates it; unregisterNetworkReceiver skips it while it
     * is null.
     */
    internal var connectivityReceiver: ConnectivityReceiver? = null
    private var serverListApi: ServerApi = ServerApi.create()
    private var appUpdateManager: AppUpdateManager? = null
    /**
     * Registered with the update manager in initAppUpdate and unregistered in onDestroy, so it
     * forwards install progress only between those calls.
     */
    private var updateListener: InstallStateUpdatedListener? =
        InstallStateUpdatedListener { state -> onInstallStateChanged(state) }
    /**
     * These four fields are copied from selectedServer at the start of each startVpnConnection
     * call; password may then be swapped before use.
     */
    private var fileName: String? = null
    private var countryName: String? = null
    private var userName: String? = null
    private var password: String? = null

    /**
     * Process-wide state: it survives recreation of this activity and is shared with the server
     * screens through StateAccessor.
     */
    companion object {
        /**
         * Reloaded from ServerStorage on every onResume, so a pick saved by a server screen is
         * seen as soon as this screen returns.
         */
        var selectedServer: ServerModel? = null
        /**
         * Set only after OpenVpnApi.startVpn returns without an exception. The CONNECTED state
         * shows it when isDefaultCountry is false, and the disconnect dialog shows it too.
         */
        private var selectedCountryName: String? = null
        /**
         * Gates the fetch and download setup in onCreate. It is set before the configs finish
         * downloading, so a recreated activity does not start a second chain.
         */
        var serversLoaded = false
        /**
         * Passed to startVpnConnection on every start; only this class can change it.
         */
        var pendingReconnect = false
            private set
        /**
         * Ordered list whose config files are downloaded one after another by downloadFile,
         * starting at index 0.
         */
        var serverList: ArrayList<ServerModel>? = ArrayList()
        /**
         * Picks the name that CONNECTED shows: selectedServer's country when true,
         * selectedCountryName when false. A confirmed disconnect sets it back to true.
         */
        var isDefaultCountry = true
        /**
         * 1 while disconnected; 2 for CONNECTED and every pending state (RECONNECTING, NONETWORK,
         * AUTH, WAIT).
         */
        var connectionState = 1
        var allowAdShow = true
        /**
         * Cleared by openServerList before a picker opens, so a second tap cannot open another
         * list; StateAccessor sets it again when the picker returns.
         */
        var serverSelectionEnabled = true
        /**
         * Becomes true when the download chain moves past the last entry of serverList. Until then
         * the connect button only shows a wait toast, and the prepare paths start no tunnel.
         */
        var shouldReconnect = false
        /**
         * Exposed as a static field so Java callers can reach the accessor without going through
         * Companion.
         */
        @JvmField
        val stateAccessor = StateAccessor
    }

    /**
     * Reads and writes the companion state for the server screens and the server-list helpers.
     */
    object StateAccessor {
        fun getServerListAccess(): ArrayList<ServerModel>? = serverList
        fun setServerListAccess(list: ArrayList<ServerModel>?) { serverList = list }
        // Set once a config download has started: the helpers start one only while it is unset.
        fun isServersLoadedAccess(): Boolean = serversLoaded
        fun setServersLoadedAccess(loaded: Boolean) { serversLoaded = loaded }
        fun setAdsEnabledAccess(enabled: Boolean) { allowAdShow = enabled }
        // Called when a server screen returns, by a pick or by back: the cards open a list again.
        fun setServerSelectionEnabledAccess(enabled: Boolean) { serverSelectionEnabled = enabled }
        fun setSelectedServerAccess(server: ServerModel?) { selectedServer = server }
        fun setDefaultCountryAccess(isDefault: Boolean) { isDefaultCountry = isDefault }
        fun setConnectionStateAccess(state: Int) { connectionState = state }
    }

    /**
     * Forces a font scale of 1.0 and, on Android N and later, the stable device density. Layouts
     * therefore ignore the user's font size and display size settings.
     */
    override fun attachBaseContext(newBase: Context?) {
        val override = Configuration(newBase?.resources?.configuration)
        override.fontScale = 1.0f
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            override.densityDpi = DisplayMetrics.DENSITY_DEVICE_STABLE
        }
        // The override is applied before super.attachBaseContext, before the activity first reads
        // its resources, as ContextThemeWrapper requires.
        applyOverrideConfiguration(override)
        super.attachBaseContext(newBase)
    }

    /**
     * With RESULT_OK the method branches on isConnectedFlag. When disconnected, it asks for VPN
     * consent or starts the tunnel. When connected, it stops the tunnel, waits 2.5 s behind the
     * loading dialog, then starts again, so a server picked on a list screen replaces the running
     * tunnel.
     */
    protected override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        Log.e("UIActivity_Tag", "onActivityResult: $requestCode $resultCode $intent")

        if (resultCode == RESULT_OK) {
            if (!isConnectedFlag) {
                if (isInternetAvailable()) {
                    try {
                        // VpnService.prepare returns an intent only while user consent is still
                        // needed; request code 1 brings that consent result back into this method.
                        val intent: Intent? = VpnService.prepare(this@UIActivity)
                        if (intent != null) {
                            startActivityForResult(intent, 1)
                        } else if (shouldReconnect) {
                            startVpnConnection(pendingReconnect)

                            // A null selectedServer or country name leaves the method here, after
                            // startVpnConnection has already run, so the RECONNECTING view is
                            // skipped.
                            tvCountryName.text =
                                selectedServer?.country_name ?: return

                            updateConnectionState("RECONNECTING")
                        }
                    } catch (exception: Exception) {
                        exception.printStackTrace()
                    }
                } else {
                    showShortMessage(getString(R.string.you_have_no_internet))
                }
            } else if (stopVpn()) {
                connectingDialog?.show()
                // Runs in lifecycleScope, so the delayed restart is cancelled if the activity is
                // destroyed during the wait.
                lifecycleScope.launch {
                    // Leaves 2500 ms between stopping the old tunnel and preparing the new one.
                    delay(2500L)
                    connectingDialog?.dismiss()
                    if (isInternetAvailable()) {
                        try {
                            val prepareIntent: Intent? = VpnService.prepare(this@UIActivity)
                            if (prepareIntent != null) {
                                startActivityForResult(prepareIntent, 1)
                            } else if (shouldReconnect) {
                                startVpnConnection(pendingReconnect)
                                tvCountryName.text = selectedServer?.country_name ?: return@launch
                                updateConnectionState("RECONNECTING")
                            }
                        } catch (e: ActivityNotFoundException) {
                            e.printStackTrace()
                        }
                    } else {
                        showShortMessage(getString(R.string.you_have_no_internet))
                    }
                }
            }
        }

        // 2000 is the request code that initAppUpdate passes to the update flow; its results are
        // only logged.
        if (requestCode == 2000) {
            when (resultCode) {
                RESULT_OK -> Log.e("UIActivity_Tag", "onActivityResult: RESULT_OK")
                RESULT_CANCELED -> Log.e("UIActivity_Tag", "onActivityResult: RESULT_CANCELED")
                ActivityResult.RESULT_IN_APP_UPDATE_FAILED -> Log.e(
                    "UIActivity_Tag",
                    "onActivityResult: RESULT_IN_APP_UPDATE_FAILED"
                )

                else -> Log.d("UIActivity_Tag", "onActivityResult: ")
            }

        }
    }

    /**
     * Opens ExitActivity without calling super, so back never finishes this activity directly.
     */
    override fun onBackPressed() {
        val intent = Intent(this, ExitActivity::class.java)
        startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.main_activity)
        toolbar = findViewById(R.id.main_toolbar)
        setSupportActionBar(toolbar)

        adsManager = Ads.getInstance(this)
        connectBtnTextView = findViewById(R.id.connect_btn)
        lavActionBar = findViewById(R.id.lav_actionBar)
        connectBtnImage = findViewById(R.id.btn_connect)
        tvCountryName = findViewById(R.id.tv_country_name)
        connectionStatus = findViewById(R.id.tv_connection_status)
        optimalServerBtn = findViewById(R.id.cl_optimal_server)
        topServer = findViewById(R.id.cl_top_server)
        vipServer = findViewById(R.id.cl_vip_server)
        proServer = findViewById(R.id.cl_pro_server)
        adContainer = findViewById(R.id.frameLayout)
        adsTextView = findViewById(R.id.adsText)
        // The dialog's text says disconnecting; it is shown only during the stop and restart wait
        // in onActivityResult.
        connectingDialog = LoadingDialog(this, getString(R.string.disconnecting))

        // Built eagerly because onDestroy dismisses the lateinit customDialog without checking it.
        setupRateUsDialog()

        // The connect button and the busy indicator both end in handleConnectClick, behind the
        // shared debounce.
        connectBtnTextView.setOnClickListener {
            this.onConnectClicked(it)
        }
        lavActionBar.setOnClickListener {
            this.onActionBarClicked(it)
        }
        proServer.setOnClickListener {
            this.onProServerClicked(it)
        }
        optimalServerBtn.setOnClickListener {
            this.onOptimalServerClicked(it)
        }
        topServer.setOnClickListener {
            this.onTopServerClicked(it)
        }
        vipServer.setOnClickListener {
            this.onVipServerClicked(it)
        }

        // serversLoaded lives in the companion object and outlives this activity instance. When it
        // is true, this block is skipped, along with the serverViewModel setup and the update
        // check.
        if (!serversLoaded) {

            // A fresh list replaces any list from an earlier instance before the fetch fills it.
            serverList = ArrayList()
            externalFilesDir = File(getExternalFilesDir(null).toString(), "")
            Log.e("UIActivity_Tag", "onCreate: Calling")

            val factory = ServerViewModelFactory(ServerRepository(serverApi))
            serverViewModel = ViewModelProvider(this, factory).get(ServerViewModel::class.java)

            // Observe server list
            serverViewModel.serverListData().observe(this) {
                // Starts the config download chain from index 0 for a non-empty list.
                onServerListLoaded(it)
                // The list is stored too. Its configs are already downloading, so the loaded flag
                // is set first and reconnectFirstServer starts no second download.
                if (!it.isNullOrEmpty()) {
                    serversLoaded = true
                    lifecycleScope.launch(Dispatchers.IO) { loadServersWithReconnect(it) }
                }
            }

            // Each status emission loads storedServers from the database before it creates and
            // registers the connectivity receiver, so the receiver never reads storedServers before
            // it is assigned.
            serverViewModel.statusData().observe(
                this,
                { status ->
                    try {
                        // Any status other than STATUS_LOADED hands off to loadServersFromDb and
                        // creates no connectivity receiver.
                        CoroutineScope(Dispatchers.IO).launch {
                            if (status != ServerViewModel.STATUS_LOADED) return@launch loadServersFromDb()
                            storedServers = vpnViewModel.getAllServers()
                            connectivityReceiver = ConnectivityReceiver()
                            registerNetworkReceiver()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            )
            // Starts the fetch whose results reach both observers above.
            serverViewModel.fetchServers()
            VpnStatus.initLogCache(this.cacheDir)
            // Runs only on a first creation, so a recreated activity does not check for updates
            // again.
            initAppUpdate()
        }
        // Asked on every onCreate, including recreations; the callback does nothing.
        AppSetup.INSTANCE.requestNotificationPermission(this) {}
    }

    /**
     * MenuBuilder is a restricted AppCompat class, hence the suppression; optional icons are
     * turned on so overflow items show their icons.
     */
    @SuppressLint("RestrictedApi")
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if (menu is MenuBuilder) menu.setOptionalIconsVisible(true)
        menuInflater.inflate(R.menu.menu_option, menu)
        return super.onCreateOptionsMenu(menu)
    }


    override fun onDestroy() {
        super.onDestroy()
        // Safe to call on an unset dialog only because setupRateUsDialog always runs in onCreate
        // first.
        customDialog.dismiss()
        disconnectDialog?.dismiss()
        connectingDialog?.dismiss()
        updateListener?.let { appUpdateManager?.unregisterListener(it) }
        // Below Android M the receiver was never registered, so unregistering fails; that failure
        // is caught and logged inside unregisterNetworkReceiver.
        unregisterNetworkReceiver()
    }

    override fun onGlobalLayout() {
    }

    /**
     * The privacy and remove-ads items return true; more, rate-us and share fall through to
     * super.onOptionsItemSelected after they act.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.more -> {
                try {
                    val browserIntent = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Apps+Studio")
                    )
                    startActivity(browserIntent)
                } catch (e: ActivityNotFoundException) {
                    e.printStackTrace()
                }
            }

            R.id.privacy_policy -> {
                try {
                    val i = Intent(Intent.ACTION_VIEW)
                    i.data =
                        Uri.parse("https://policy.example/2020/03/effective-date-332020-1.html")
                    startActivity(i)
                } catch (anfe: ActivityNotFoundException) {
                    anfe.printStackTrace()
                }
                return true
            }

            R.id.rateus -> {
                customDialog.show()
            }

            R.id.remove_ads -> {
                // The inApp preference marks a completed purchase; when it is set, the premium
                // dialog is not opened.
                if (PrefsStore(this).readBoolean("inApp")) {
                    showShortMessage("Already Purchased")
                } else {
                    if (isInternetAvailable()) {
                        PremiumDialog(this).show()
                    } else {
                        Toast.makeText(
                            this,
                            getString(R.string.you_have_no_internet),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }

                return true
            }

            R.id.share -> {
                val sendIntent = Intent()
                sendIntent.action = Intent.ACTION_SEND
                sendIntent.putExtra(
                    Intent.EXTRA_TEXT,
                    "https://play.google.com/store/apps/details?id=$packageName"
                )
                sendIntent.type = "text/plain"
                try {
                    startActivity(sendIntent)
                } catch (anfe: ActivityNotFoundException) {
                    anfe.printStackTrace()
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        DisconnectVPN.disconnectVpn = true
        // onResume registers it again after syncing with the service.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(vpnStateReceiver)
    }

    override fun onResume() {
        super.onResume()
        showPremiumDialog()
        loadNativeMainScreenAd()
        isRatingIdle = true

        // Reloaded before refreshCountryName below, which reads it.
        selectedServer = ServerStorage(this).getSelectedServer()

        if (!isDefaultCountry) {

            refreshCountryName()
        }

        // Reads the service status before the receiver is registered, so state changes broadcast
        // while paused still reach the views.
        updateStatusFromService()
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(vpnStateReceiver, IntentFilter("connectionState"))
    }

    /**
     * Runs on every CONNECTED update; whether the interstitial is shown depends on the two Ads
     * flags passed in.
     */
    fun startAdsAfterConnect() {

        InterstitialAds.showMediumInterstitial(
            this,
            Ads.isMediumFullscreenEnabled(),
            Ads.isOnConnectFullscreenEnabled(),
            null, null, null
        )
    }

    private fun onConnectClicked(view: View?) {
        // Debounce: the action runs only when at least 1000 ms have passed since any debounced
        // tap.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000L) {
            return
        }
        lastClickTime = SystemClock.elapsedRealtime()
        handleConnectClick()
    }

    private fun onActionBarClicked(view: View?) {
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000L) {
            return
        }
        lastClickTime = SystemClock.elapsedRealtime()
        handleConnectClick()
    }

    /**
     * Three outcomes when a network is present: a connected tunnel opens the disconnect dialog,
     * finished downloads allow toggleVpn, and anything else shows a wait toast.
     */
    private fun handleConnectClick() {
        ClickActions.perform(this) {
            if (isNetworkAvailable(this)) {
                if (isConnectedFlag) {
                    showDisconnectDialog()
                } else if (shouldReconnect) {
                    toggleVpn()
                } else {
                    Toast.makeText(
                        applicationContext,
                        getString(R.string.wait_server_is_loading),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } else {
                showToast(getString(R.string.check_internet_connection))
            }
        }
    }

    /**
     * A null or empty list leaves serverList and downloadIndex unchanged. Otherwise the first
     * download starts from a background coroutine, and each completion continues the chain.
     */
    private fun onServerListLoaded(list: ArrayList<ServerModel>?) {
        if (list == null || list.isEmpty()) return
        try {
            CoroutineScope(Dispatchers.IO).launch {
                serverList = list
                downloadIndex = 0
                downloadFile(list[0].url, list[0].file_name)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows a toast only for a missing network or a successful stop; when consent is needed or a
     * start begins, it returns without one. A stop that fails returns silently.
     */
    private fun toggleVpn() {
        val messageRes: Int
        if (!isConnectedFlag) {
            if (isInternetAvailable()) {
                try {
                    val intent = VpnService.prepare(this)
                    if (intent != null) {
                        // The consent screen's result returns through onActivityResult, which
                        // finishes the start.
                        startActivityForResult(intent, 1)
                        return
                    }
                    if (shouldReconnect) {
                        startVpnConnection(pendingReconnect)
                        updateConnectionState("RECONNECTING")
                    }
                    return
                } catch (e: Exception) {
                    e.printStackTrace()
                    return
                }
            }
            messageRes = R.string.you_have_no_internet
        } else {
            if (!stopVpn()) {
                return
            }
            messageRes = R.string.disconnect_success
        }
        showShortMessage(getString(messageRes))
    }

    internal fun registerNetworkReceiver() {
        // Registered only on Android M and later; below that the receiver stays unregistered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            registerReceiver(connectivityReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        }
    }

    /**
     * Types map to screens and request codes: 1 pro (100), 2 top (200), 3 VipServerActivity with
     * isVIP true (300), 4 VipServerActivity with isVIP false (400). While serverButtonsEnabled is
     * false, during AUTH, WAIT and NONETWORK, nothing opens and the buttons are disabled.
     */
    private fun onServerTypeSelected(type: Int) {
        if (serverButtonsEnabled) {
            val intent: Intent
            val requestCode = when (type) {
                1 -> {
                    intent = Intent(this, ProServerActivity::class.java)
                    100
                }

                2 -> {
                    intent = Intent(this, TopServerActivity::class.java)
                    200
                }

                3 -> {
                    intent = Intent(this, VipServerActivity::class.java).putExtra("isVIP", true)
                    300
                }

                4 -> {
                    intent = Intent(this, VipServerActivity::class.java).putExtra("isVIP", false)
                    400
                }

                else -> {
                    // An unknown type opens nothing and re-enables the buttons.
                    enableServerButtons()
                    return
                }
            }
            startActivityForResult(intent, requestCode)
            // The buttons are re-enabled as soon as the picker launches; serverSelectionEnabled
            // still stops a second list from opening.
            enableServerButtons()
        } else {
            // When the connection state has locked selection, the buttons are greyed out again
            // instead of opening a list.
            disableServerButtons()
        }
    }

    /**
     * Maps a VPN state string onto the views and flags. Null or unknown states change nothing.
     * CONNECTED and DISCONNECTED re-enable the server buttons and return early; RECONNECTING,
     * NONETWORK, AUTH and WAIT all reach disableServerButtons at the end. For example, WAIT leaves
     * isConnectedFlag true, connectionState 2 and the buttons greyed.
     */
    private fun updateConnectionState(state: String?) {
        if (state == null) return

        when (state) {
            "CONNECTED" -> {
                isConnectedFlag = true
                serverButtonsEnabled = true
                connectionState = 2
                connectBtnTextView.setBackgroundResource(R.drawable.bg_connected)
                connectBtnTextView.text = ""
                tvCountryName.text =
                    if (isDefaultCountry) selectedServer?.country_name else selectedCountryName
                lavActionBar.visibility = View.GONE
                connectBtnTextView.visibility = View.VISIBLE
                connectionStatus.text = getString(R.string.CONNECTED_TO)
                enableServerButtons()
                // Each CONNECTED update triggers the post-connect interstitial, including one
                // replayed from onResume.
                startAdsAfterConnect()
                return
            }

            "RECONNECTING" -> {
                // RECONNECTING leaves serverButtonsEnabled unchanged, unlike NONETWORK, AUTH and
                // WAIT.
                isConnectedFlag = true
                lavActionBar.visibility = View.VISIBLE
                connectionState = 2
                connectBtnTextView.visibility = View.INVISIBLE
                connectionStatus.text = getString(R.string.reconnecting)
            }

            "NONETWORK" -> {
                isConnectedFlag = true
                serverButtonsEnabled = false
                connectionState = 2
                connectBtnTextView.text = getString(R.string.tap_to_connect)
                connectionStatus.text = getString(R.string.connecting_to_network)
            }

            "AUTH" -> {
                isConnectedFlag = true
                serverButtonsEnabled = false
                connectionState = 2
                connectBtnTextView.text = ""
                connectionStatus.text = getString(R.string.wait)
                lavActionBar.visibility = View.VISIBLE
                connectBtnTextView.visibility = View.INVISIBLE
            }

            "WAIT" -> {
                isConnectedFlag = true
                serverButtonsEnabled = false
                lavActionBar.visibility = View.VISIBLE
                connectionState = 2
                connectBtnTextView.visibility = View.INVISIBLE
            }

            "DISCONNECTED" -> {
                lavActionBar.visibility = View.INVISIBLE
                connectBtnTextView.visibility = View.VISIBLE
                connectBtnTextView.setBackgroundResource(R.drawable.bg_circle)
                connectBtnTextView.text = getString(R.string.tap_to_connect)
                isConnectedFlag = false
                serverButtonsEnabled = true
                connectionState = 1
                connectionStatus.text = getString(R.string.disconnected)
                // Called only on DISCONNECTED, after the views and flags are reset.
                OpenVPNService.setDefaultStatus()
                enableServerButtons()
                return
            }

            else -> return
        }
        // Reached only by the four pending states, since the other branches return.
        disableServerButtons()
    }

    /**
     * Shows the premium dialog only when nothing is purchased, showCount is below 3 and the dialog
     * is neither pending nor already displayed. Otherwise a count of 2 or less clears the pending
     * flag, and a count of 3 or more logs a completion event. For example, showCount 3 skips the
     * dialog and logs that event.
     */
    private fun showPremiumDialog() {

        Log.d("robin", PremiumDialog.showCount.toString())
        if (!PrefsStore(this).readBoolean("inApp") && PremiumDialog.showCount < 3) {
            if (!PremiumDialog.isPending() && !PremiumDialog.wasDisplayed()) {
                ItemEventLogger.logItemEvent(
                    "pakistanVpn_premium_showing",
                    "pakistanVpn_premium->show_user_" + PremiumDialog.showCount
                )
                PremiumDialog(this).show()
                return
            }
        }
        if (PremiumDialog.showCount <= 2) {
            PremiumDialog.setPending(false)
        } else {
            ItemEventLogger.logItemEvent(
                "premium_showing",
                "premium->showing_count_complete"
            )
        }
    }

    /**
     * Sets enabled on the view and, recursively, on every descendant, so each child of a card
     * stops taking taps along with the card. A failure on one child is logged and the loop goes on
     * to the next.
     */
    private fun setViewTreeEnabled(view: View, enabled: Boolean) {
        view.isEnabled = enabled
        if (view is ViewGroup) {
            try {
                val childCount = view.childCount
                for (i in 0 until childCount) {
                    try {
                        val child = view.getChildAt(i)
                        setViewTreeEnabled(child, enabled)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Each card gets the disabled background in addition to being disabled.
     */
    private fun disableServerButtons() {
        setViewTreeEnabled(proServer, false)
        setViewTreeEnabled(optimalServerBtn, false)
        setViewTreeEnabled(topServer, false)
        setViewTreeEnabled(vipServer, false)
        proServer.setBackgroundResource(R.drawable.ic_button_bg4)
        optimalServerBtn.setBackgroundResource(R.drawable.ic_button_bg4)
        topServer.setBackgroundResource(R.drawable.ic_button_bg4)
        vipServer.setBackgroundResource(R.drawable.ic_button_bg4)
    }

    private fun enableServerButtons() {
        setViewTreeEnabled(proServer, true)
        setViewTreeEnabled(optimalServerBtn, true)
        setViewTreeEnabled(topServer, true)
        setViewTreeEnabled(vipServer, true)
        proServer.setBackgroundResource(R.drawable.bg_main_act_button)
        optimalServerBtn.setBackgroundResource(R.drawable.bg_main_act_button)
        topServer.setBackgroundResource(R.drawable.bg_main_act_button)
        vipServer.setBackgroundResource(R.drawable.bg_main_act_button)

    }

    /**
     * Builds the dialog once per activity; onOptionsItemSelected shows it and onRatingChanged
     * dismisses it.
     */
    private fun setupRateUsDialog() {

        val rateDialogView =
            layoutInflater.inflate(R.layout.dialog_custom_layout_rateus, null)
        customDialog = AlertDialog.Builder(this@UIActivity).create()
        customDialog.setView(rateDialogView)

        val ratingBar: RatingBar? = rateDialogView.findViewById(R.id.ratingBar)

        ratingBar?.setOnRatingBarChangeListener { bar, rating, fromUser ->
            onRatingChanged(ratingBar, bar, rating, fromUser)
        }
    }

    /**
     * Three stars or fewer resets the bar, dismisses the dialog and thanks the user. More than
     * three opens the store page for this package. After a high rating isRatingIdle stays false
     * until the next onResume, so further changes are ignored.
     */
    private fun onRatingChanged(ratingBar: RatingBar, bar: RatingBar?, rating: Float, fromUser: Boolean) {
        if (isRatingIdle) {
            isRatingIdle = false
            if (rating <= 3.0f) {
                // Setting the rating here fires the listener again with 0; isRatingIdle is still
                // false at that point, so the nested call does nothing.
                ratingBar.rating = 0.0f
                customDialog.dismiss()
                Toast.makeText(
                    applicationContext,
                    getString(R.string.thanks_for_your_time),
                    Toast.LENGTH_SHORT
                ).show()
                isRatingIdle = true
            } else {
                customDialog.dismiss()
                ratingBar.rating = 0.0f
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse("market://details?id=$packageName")
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Card to type mapping: pro 1, optimal 4, top 2, VIP 3; onServerTypeSelected turns each type
     * into a screen.
     */
    private fun onProServerClicked(view: View?) {
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000L) {
            return
        }
        lastClickTime = SystemClock.elapsedRealtime()
        openServerList(1)
    }

    private fun onOptimalServerClicked(view: View?) {
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000L) {
            return
        }
        lastClickTime = SystemClock.elapsedRealtime()
        openServerList(4)
    }

    private fun onTopServerClicked(view: View?) {
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000L) {
            return
        }
        lastClickTime = SystemClock.elapsedRealtime()
        openServerList(2)
    }

    private fun onVipServerClicked(view: View?) {
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000L) {
            return
        }
        lastClickTime = SystemClock.elapsedRealtime()
        openServerList(3)
    }

    /**
     * ClickActions wraps the action. The selection flag is cleared before the screen opens and is
     * restored through StateAccessor when the picker returns.
     */
    private fun openServerList(type: Int) {
        ClickActions.perform(this) {
            if (serverSelectionEnabled) {
                serverSelectionEnabled = false
                onServerTypeSelected(type)
            }
        }
    }

    private fun showToast(message: String) {
        Toast.makeText(this@UIActivity, message, Toast.LENGTH_SHORT).show()
    }

    private fun showShortMessage(message: String) {
        Toast.makeText(this@UIActivity, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Reads the selected server's config file line by line, swaps certain passwords and calls
     * OpenVpnApi.startVpn. An IOException (missing file or a name outside the files directory) or
     * a RemoteException is caught and logged, so the tunnel does not start and selectedCountryName
     * keeps its old value.
     */
    @SuppressLint("SetTextI18n")
    private fun startVpnConnection(pending: Boolean) {
        try {
            isConnectedFlag = true
            lavActionBar.visibility = View.VISIBLE
            fileName = selectedServer?.file_name
            countryName = selectedServer?.country_name.toString()
            userName = selectedServer?.user_name.toString()
            password = selectedServer?.password.toString()
            // The config must already sit in the external files directory under the server's file
            // name, where downloadFile saved it.
            val filePath = "${getExternalFilesDir(null)}${File.separator}${fileName}"
            val file = File(filePath)
            Log.e("UIActivity_Tag", "null country: $file")
            Log.e("TAYLOR_TEST", "null country: $file")
            Log.e("UIActivity_Tag", "null country: ")
            isConnectedFlag = false
            // Rejects names that resolve outside the files directory. For example, with base
            // /d/files, the name a/../../b resolves to /d/b, which does not start with /d/files/,
            // so the start stops with an IOException.
            if (!isWithinDir(getExternalFilesDir(null).toString(), fileName)) {
                throw IOException("Config file name outside files directory: $fileName")
            }
            val bufferedReader = BufferedReader(InputStreamReader(file.toURL().openStream()))
            val stringBuilder = StringBuilder()
            bufferedReader.apply {
                var line: String?
                while (readLine().also { line = it } != null) {
                    stringBuilder.append(line).append("\n")
                    line = null
                }
                bufferedReader.readLine()
            }
            bufferedReader.close()
            Log.d("UIActivity_Tag", "Country${countryName.toString()}")
            Log.d("UIActivity_Tag", "Name${userName.toString()}")
            Log.d("UIActivity_Tag", "Password ****")
            Log.d("UIActivity_Tag", "Config${stringBuilder}")

            // A password equal to one of these two literal values is replaced by the value
            // SplashActivity returns; any other password is passed unchanged.
            when (password) {
                "PAKVPN" -> {
                    password = SplashActivity.getPakVpnPass()
                }
                "PAIDVPN" -> {
                    password = SplashActivity.getPaidVpnPass()
                }
            }

            OpenVpnApi.startVpn(
                this,
                stringBuilder.toString(),
                countryName,
                userName,
                password
            )
            lavActionBar.visibility = View.VISIBLE
            connectBtnTextView.visibility = View.INVISIBLE
            // Reached only when startVpn returned without throwing.
            selectedCountryName = countryName
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: RemoteException) {
            e.printStackTrace()
        }

    }

    /**
     * Returns true when OpenVPNThread.stopP returns normally. The DISCONNECTED view is applied at
     * once instead of waiting for a broadcast, so callers can show their message straight away.
     */
    private fun stopVpn(): Boolean {
        return try {
            OpenVPNThread.stopP()
            updateConnectionState("DISCONNECTED")
            isConnectedFlag = false
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    private fun unregisterNetworkReceiver() {
        try {
            // A null receiver means none was created, so there is nothing to unregister.
            connectivityReceiver?.let {
                this.unregisterReceiver(it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * The listener is registered before update info is requested, so install progress from a
     * flexible flow reaches onInstallStateChanged. Nothing is checked unless SplashActivity
     * enables updates.
     */
    private fun initAppUpdate() {
        appUpdateManager = AppUpdateManagerFactory.create(this)
        updateListener?.let { appUpdateManager?.registerListener(it) }
        val appUpdateInfoTask = appUpdateManager?.appUpdateInfo
        if (SplashActivity.isUpdateEnabled() && appUpdateInfoTask != null) {
            appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE &&
                    appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE) &&
                    SplashActivity.isForceUpdate()
                ) {
                    // An immediate update runs only when the store allows that type and
                    // SplashActivity asks for a forced update.
                    appUpdateManager?.startUpdateFlowForResult(
                        appUpdateInfo, AppUpdateType.IMMEDIATE, this, 2000
                    )
                }
                // This check is separate from the one above: a flexible flow starts when that type
                // is allowed and SplashActivity asks for an optional update.
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE &&
                    appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE) &&
                    SplashActivity.isOptionalUpdate()
                ) {
                    appUpdateManager?.startUpdateFlowForResult(
                        appUpdateInfo, AppUpdateType.FLEXIBLE, this, 2000
                    )
                }
            }
        }
    }

    private fun refreshCountryName() {
        // Skips the view update once the activity is finishing or destroyed.
        if (isDestroyed || isFinishing) return
        tvCountryName.text = selectedServer?.country_name
    }

    /**
     * Appends eight built-in entries to serverList without clearing it first, so a second call
     * adds them again. Their images are asset URIs and their config file names point into the
     * files directory.
     */
    internal fun addDefaultServers() {
        serverList?.add(
            ServerModel("Islamabad", "file:///android_asset/Islamabad.png", "pk_isb.ovpn", "vpn", "vpn", "udp", "00", "no")
        )
        serverList?.add(
            ServerModel("Lahore", "file:///android_asset/Lahore.png", "pk_lhr.ovpn", "vpn", "vpn", "udp", "00", "no")
        )
        serverList?.add(
            ServerModel("Russia", "file:///android_asset/Russia.png", "Russia.ovpn", "vpn", "vpn", "udp", "0", "no")
        )
        serverList?.add(
            ServerModel("Canada", "file:///android_asset/Canada.png", "ca2tcp.ovpn", "vpn", "vpn", "tcp", "0", "no")
        )
        serverList?.add(
            ServerModel("Canada Pro", "file:///android_asset/Canada.png", "ca1tcp.ovpn", "vpn", "vpn", "tcp", "2", "no")
        )
        serverList?.add(
            ServerModel("France Pro", "file:///android_asset/France.png", "france.ovpn", "vpn", "vpn", "udp", "2", "no")
        )
        serverList?.add(
            ServerModel("France", "file:///android_asset/France.png", "fr1tcp.ovpn", "vpn", "vpn", "tcp", "1", "no")
        )
        serverList?.add(
            ServerModel("Russia", "file:///android_asset/Russia.png", "Russia.ovpn", "vpn", "vpn", "udp", "1", "no")
        )
    }

    /**
     * Builds a new dialog on each call. The casts throw if the layout lacks the button or text
     * ids, and the window setup is wrapped so a missing window only logs.
     */
    @SuppressLint("SetTextI18n")
    private fun showDisconnectDialog() {
        val dialog = Dialog(this)
        disconnectDialog = dialog
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        disconnectDialog?.setCancelable(false)
        disconnectDialog?.setContentView(R.layout.dialoge_custom_ui_activity)
        val confirmButton = disconnectDialog?.findViewById<View>(R.id.btn_dialog) as Button
        val dismissButton = disconnectDialog?.findViewById<View>(R.id.btn_dismiss) as Button
        val messageText = disconnectDialog?.findViewById<View>(R.id.tv_dialog) as TextView
        messageText.text = " Disconnect $selectedCountryName ?"
        confirmButton.setOnClickListener { onDisconnectConfirmed(it) }
        dismissButton.setOnClickListener { onDisconnectDismissed(it) }
        try {
            val window = disconnectDialog?.window!!
            val attributes = window.attributes
            attributes.gravity = Gravity.CENTER
            // ANDing with the inverse clears only the blur bit and keeps every other window flag.
            attributes.flags = attributes.flags and WindowManager.LayoutParams.FLAG_BLUR_BEHIND.inv()
            window.attributes = attributes
            disconnectDialog?.window!!.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        disconnectDialog?.show()
    }

    /**
     * Resets isDefaultCountry so the next CONNECTED shows selectedServer's name. A null server or
     * name returns before the country text is updated.
     */
    private fun onDisconnectConfirmed(view: View?) {
        isDefaultCountry = true
        stopVpn()
        disconnectDialog?.dismiss()
        tvCountryName.text = selectedServer?.country_name ?: return
    }

    private fun onDisconnectDismissed(view: View?) {
        disconnectDialog?.dismiss()
    }

    /**
     * Runs only while storedServers is empty. A successful, non-empty response replaces
     * topServers. Once any response arrives with topServers still empty, the built-in servers are
     * appended to serverList; otherwise the fetched list is stored by syncCountryList. A failed
     * call adds nothing.
     */
    private fun fetchServerList() {
        if (storedServers.isEmpty()) {
            serverListApi.getServers().enqueue(object : Callback<ArrayList<ServerModel>> {
                override fun onFailure(call: Call<ArrayList<ServerModel>>, t: Throwable) {
                    Log.d("UIActivity_Tag", "onFailure: " + t.message)
                }

                override fun onResponse(
                    call: Call<ArrayList<ServerModel>>,
                    response: Response<ArrayList<ServerModel>>
                ) {
                    if (response.isSuccessful) {
                        val body = response.body()
                        if (!body.isNullOrEmpty()) {
                            topServers = response.body()!!
                        }
                    }
                    Log.d("UIActivity_Tag", "onResponse: " + topServers.size)
                    // The list is updated in a background coroutine after the response callback
                    // returns.
                    CoroutineScope(Dispatchers.IO).launch {
                        if (topServers.isEmpty()) {
                            addDefaultServers()
                        } else syncCountryList()
                    }
                }
            })
        }
    }

    /**
     * Downloads one config into the external files directory. onDownloadComplete then starts the
     * next entry of serverList, forming a chain. With three servers, finishing index 2 raises
     * downloadIndex to 3, which equals the size, so shouldReconnect becomes true. A failed
     * download moves on to the next entry; a name rejected by isWithinDir ends the chain and leaves
     * shouldReconnect as it was.
     */
    internal fun downloadFile(url: String?, name: String?) {
        Log.e("UIActivity_Tag", "funDownload: $url  :$name")
        downloadPath = getExternalFilesDir(null)?.path
        // The directory is created when missing, and then checked again before any download
        // starts.
        if (!File(downloadPath.toString()).exists()) {
            File(downloadPath.toString()).mkdirs()
        }
        if (File(downloadPath.toString()).exists()) {
            if (!isWithinDir(downloadPath, name)) {
                Log.e("UIActivity_Tag", "funDownload: file name outside download directory: $name")
                // Returning here ends the chain: the next entry is not started and shouldReconnect
                // keeps its value.
                return
            }
            PRDownloader.download(url, downloadPath, name).build()
                .setOnStartOrResumeListener { }
                .setOnPauseListener { }
                .setOnCancelListener(DownloadCancelListener())
                .setOnProgressListener { }
                .start(object : OnDownloadListener {
                    override fun onError(error: com.downloader.Error?) {
                        // The chain goes on without this config.
                        onDownloadComplete()
                    }

                    override fun onDownloadComplete() {
                        try {
                            downloadIndex += 1
                            val index = downloadIndex
                            // A null serverList stops the chain without setting shouldReconnect.
                            val list = serverList ?: return
                            if (index < list.size) {
                                val nextUrl = serverList!![downloadIndex].url
                                downloadFile(nextUrl, serverList!![downloadIndex].file_name)
                            } else {
                                shouldReconnect = true
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                })
        } else {
            // Reached only when the directory still does not exist after mkdirs; no download
            // starts, and the chain stops here.
            File(downloadPath.toString()).mkdirs()
        }
    }

    private fun isInternetAvailable(): Boolean {
        return isNetworkAvailable(this)
    }

    /**
     * A null name passes. Otherwise the canonical target must lie strictly below the canonical
     * directory: a name of . resolves to the directory itself, lacks the trailing separator and
     * fails. An IOException while resolving counts as outside.
     */
    private fun isWithinDir(dir: String?, name: String?): Boolean {
        if (name == null) return true
        return try {
            val base = File(dir.toString()).canonicalFile
            val target = File(base, name).canonicalFile
            target.path.startsWith(base.path + File.separator)
        } catch (e: IOException) {
            false
        }
    }

    /**
     * Counts the device as online only when an active network exists and reports connected; any
     * exception counts as offline.
     */
    internal fun isNetworkAvailable(context: Context): Boolean {
        return try {
            val connectivityManager = context.getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkInfo: NetworkInfo? = connectivityManager.activeNetworkInfo
            networkInfo != null && networkInfo.isConnected
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    private fun updateStatusFromService() {
        // The status string goes through the same mapping as the broadcasts, so onResume applies
        // it to the views.
        updateConnectionState(OpenVPNService.getStatus())
    }

    private fun onInstallStateChanged(installState: InstallState) {
        when (installState.installStatus()) {
            InstallStatus.DOWNLOADED -> {
                Log.d("UIActivity_Tag", "An update has been downloaded")
                // Once a flexible update has downloaded, completeUpdate installs it and restarts
                // the app.
                appUpdateManager?.completeUpdate()
            }

            InstallStatus.INSTALLED -> {
                Log.d("UIActivity_Tag", "installed: ")
            }

            else -> {
                Log.d("UIActivity_Tag", ": ${installState.bytesDownloaded()}")
                Log.d("UIActivity_Tag", "InstallStateUpdatedListener: state: ${installState.installStatus()}")
            }
        }
    }

    /**
     * Runs on every onResume. It asks for the fullscreen ads under their two flags, then, if an
     * ads manager exists, loads a native ad into the container. The loaded view replaces any
     * earlier ad and hides the placeholder text; a failure hides both.
     */
    private fun loadNativeMainScreenAd() {
        InterstitialAds.loadInterstitialWithFallback(
            this,
            Ads.isMediumFullscreenEnabled(),
            Ads.isOnConnectFullscreenEnabled(),
            getString(R.string.id_ad_fullscreen_medium),
            getString(R.string.id_ad_fullscreen_on_connect)
        )
        val nativeAds = adsManager?.nativeAds ?: return
        nativeAds.loadNativeAd(
            this,
            Ads.isNativeEnabled(),
            getString(R.string.id_ad_native_main_screen),
            object : NativeAdCallback {
                @SuppressLint("InflateParams")
                override fun onNativeAdLoaded(nativeAd: NativeAd?) {
                    val adView = layoutInflater.inflate(R.layout.native_ads_main_video, null) as NativeAdView
                    if (nativeAd == null) return
                    NativeAds.populate(nativeAd, adView)
                    adContainer?.visibility = View.VISIBLE
                    adsTextView?.visibility = View.GONE
                    adContainer?.removeAllViews()
                    adContainer?.addView(adView)
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    adsTextView?.visibility = View.INVISIBLE
                    adContainer?.visibility = View.INVISIBLE
                }

                override fun onAdError(string: String) {
                    adsTextView?.visibility = View.INVISIBLE
                    adContainer?.visibility = View.INVISIBLE
                }
            }
        )
    }

    /**
     * On a connectivity change, when a network is present and storedServers is empty, serverList
     * is cleared and fetched again.
     */
    inner class ConnectivityReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val message: String
            // A null context is treated like having no network.
            if (context != null && isNetworkAvailable(context)) {
                // Refetches only while the database gave no servers; this receiver exists only
                // after storedServers was assigned.
                if (storedServers.isEmpty()) {
                    serverList?.clear()
                    fetchServerList()
                }
                message = "Online Connect Internet "
            } else {
                message = "Connectivity Failure !!! "
            }
            Log.d("UIActivity_Tag", message)
        }
    }
}
