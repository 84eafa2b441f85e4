/*
 * An Application subclass that holds process-wide state: static references to itself and the app
 * context, a lazily built data provider with certificate pinning, a session-expiry countdown and
 * database accessors. onCreate fills the static fields, and everything that reads appContext
 * depends on that. startTimer counts down once per second on a java.util.Timer and raises
 * Sessiontimecomplete at zero. stopTimer either shows the logout message when that flag is set, or
 * cancels the countdown. Several members come in pairs with @JvmName so that Java callers see
 * distinct names.
 */
package com.pelnelio.scm.application

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.os.CountDownTimer
import android.util.Base64
import androidx.appcompat.app.AppCompatDelegate
import com.pelnelio.scm.application.base_network.repository.NetworkConstants
import com.pelnelio.scm.application.data.database.SCMDatabase
import com.pelnelio.scm.application.utils.SCMAlertDialog
import com.pelnelio.scm.application.utils.SLog
import com.pelnelio.scmdataprovider.DataProvider
import com.pelnelio.scmdataprovider.IDataProvider
import com.pelnelio.scmimageloadinglib.helper.SCMImageLoader
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Timer
import java.util.TimerTask

class GlobalAccess : Application() {

    /**
     * Set to true by the countdown; nothing in this class sets it back to false.
     */
    var Sessiontimecomplete = false
    /**
     * An alias for the same flag; its setter is renamed for the JVM so it does not clash with
     * Sessiontimecomplete's own setter.
     */
    var isSessiontimecomplete: Boolean
        get() = Sessiontimecomplete
        @JvmName("assignSessiontimecomplete") set(value) { Sessiontimecomplete = value }
    /**
     * The getter is renamed because the explicit isDebuggingEnabled() function would otherwise
     * have the same JVM signature.
     */
    @get:JvmName("debuggingEnabled")
    var isDebuggingEnabled = false
    fun isDebuggingEnabled() = isDebuggingEnabled
    private var myTimer: Timer? = null
    var timer: CountDownTimer? = null
    private var timerCheck: Long = 0
    /**
     * The setter is renamed because setIPAddress would otherwise have the same JVM signature.
     */
    @set:JvmName("assignIPAddress")
    var IPAddress: String = ""
    fun setIPAddress(ipAddress: String) { IPAddress = ipAddress }
    /**
     * Ten minutes in milliseconds: 1000 * 60 * 10 = 600000.
     */
    val DISCONNECT_TIMEOUT = (1000 * 60 * 10).toLong()

    // Logs the SHA hash of each signing certificate of the app
    private fun generateKeyHash() {
        try {
            val info = packageManager.getPackageInfo(
                applicationContext.packageName,
                PackageManager.GET_SIGNATURES
            )

            // Each signature is hashed with a fresh digest and logged on its own.
            for (signature in info.signatures) {
                val md = MessageDigest.getInstance("SHA")
                md.update(signature.toByteArray())
                val hash = Base64.encodeToString(md.digest(), Base64.DEFAULT)
                SLog.d("KeyHash:", hash)
            }
        } catch (e: PackageManager.NameNotFoundException) {

        } catch (e: NoSuchAlgorithmException) {

        }

    }

    /**
     * Built on first access from appContext, so it must not be read before onCreate;
     * isPinningEnabled is fixed at true, so pinning is always added.
     */
    val dataProvider: IDataProvider by lazy {
        val builder = DataProvider.Builder(appContext)
        if (isPinningEnabled) {
            builder.withPinning(pinPattern, *certificatePins)
        }
        builder.build()
    }

    private val certificatePins: Array<String>
        get() = NetworkConstants.SSlCERTIFICATE_PINS

    private val isPinningEnabled: Boolean
        get() = true

    private val pinPattern: String
        get() = "service.example"

    override fun onCreate() {
        super.onCreate()
        sInstance = this
        appContext = applicationContext
        isDebuggingEnabled = false
         SCMImageLoader.initialize(applicationContext)
          AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
    }

    fun startTimer() {

        // 600000 / 1000 gives 600 one-second ticks.
        timerCheck = DISCONNECT_TIMEOUT / 1000
        // The old Timer is cancelled before being replaced so that the earlier countdown task
        // stops running.
        if (myTimer != null) {
            myTimer?.purge()
            myTimer?.cancel()
            myTimer = null
            myTimer = Timer()
        } else {
            myTimer = Timer()
        }
        // Counts the remaining seconds down and flags the session as expired at zero
        myTimer!!.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {

                if (Sessiontimecomplete) {
                    // TimerTask.cancel only stops future runs; this run still goes on to the
                    // decrement below.
                    cancel()
                }
                if (timerCheck > 0) {
                    timerCheck--
                } else {
                    cancel()
                    Sessiontimecomplete = true

                }
            }
        }, 0, 1000)
    }

    fun stopTimer(activity:Activity) {


        // Once the session has expired, the logout message is shown and the timer is left as it
        // is.
        if(Sessiontimecomplete){
            SLog.e("GlobalAccess","onresume called of ................"+activity)
            SCMAlertDialog.showLogoutMessage(activity)

        }else {
            SLog.d("GlobalAccess", "onresume called of baseactivity")
            // The replacement Timer has no task, so the countdown restarts only when startTimer is
            // called again, which also resets timerCheck.
            if (myTimer != null) {
                SLog.d("GlobalAccess", "timer is working onresume ")
                myTimer?.purge()
                myTimer?.cancel()
                myTimer = null
                myTimer = Timer()
            }
        }
    }


    /**
     * Prints the stack trace and logs the message, using an empty string when localizedMessage is
     * null.
     */
    var uncaughtExceptionHandler: Thread.UncaughtExceptionHandler = Thread.UncaughtExceptionHandler { thread, ex ->
        ex.printStackTrace()
        SLog.e("Exception", ex.localizedMessage ?: "")

    }


    companion object {
        /**
         * Reading it before onCreate has run throws UninitializedPropertyAccessException.
         */
        private lateinit var appContext: Context
        private  var sInstance: GlobalAccess?=null

        val globalAppContext: Context
            @JvmName("globalAppContext") get() = appContext

        @JvmStatic
        fun getGlobalAppContext(): Context = appContext

        val instance: GlobalAccess?
            @JvmName("instance") get() = sInstance

        @JvmStatic
        fun getInstance(): GlobalAccess? = sInstance
    }

    /**
     * Every accessor delegates to SCMDatabase.getSingletonInstance, and the two properties below
     * are aliases for this function.
     */
    fun getSCMDatabase(): SCMDatabase = SCMDatabase.getSingletonInstance(this)
    val sCMDatabase @JvmName("sCMDatabase") get() = getSCMDatabase()
    val scmDatabase @JvmName("scmDatabase") get() = getSCMDatabase()


}
