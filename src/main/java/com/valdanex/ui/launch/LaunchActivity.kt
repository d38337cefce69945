/*
 * Runs the app's launch screen. On creation it may hand a notification link to the player or close
 * itself when opened over a running task, and once per new version it logs out a stored Google or
 * Facebook session. It then binds the view model, starts the launch trace and asks the view model
 * to start launching. The ready and error results both stop the trace and log a Launch_Status
 * event. Ready leads to a maintenance notice or to the main screens, and error leads to a retry
 * dialog that runs the launch again.
 */
package com.valdanex.ui.launch

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import com.google.firebase.Firebase
import com.google.firebase.analytics.analytics
import com.google.firebase.analytics.logEvent
import com.google.firebase.perf.metrics.Trace
import com.google.firebase.perf.performance
import com.talvovan.boy.androidbase.base.dialog.base.BaseLDialog
import com.talvovan.boy.androidbase.base.dialog.base.ViewHandlerListener
import com.talvovan.boy.androidbase.kutils.Logger
import com.valdanex.BR
import com.valdanex.R
import com.valdanex.basev2.BaseActivity
import com.valdanex.helper.ext.zoomAnimator
import com.valdanex.helper.login.LoginFactory
import com.valdanex.helper.login.LoginManager
import com.valdanex.helper.login.LoginPlatformProvide
import com.valdanex.helper.model.data.InitData
import com.valdanex.helper.model.local.DataStore
import com.valdanex.ui.main.MainActivity
import com.valdanex.ui.player.PlayerActivity
import databinding.ActivityLaunchBinding
import dialogbuilder.DialogBuilder
import dialogbuilder.createDialog
import viewholder.DialogViewHolder

/**
 * Entry activity whose layout binding comes from BaseActivity; every path that leaves the launch
 * screen ends in finish().
 */
class LaunchActivity : BaseActivity<ActivityLaunchBinding>() {

    /**
     * Covers the time from initView to the first ready or error result.
     */
    val launchTrace: Trace = Firebase.performance.newTrace("launcher_trace")
    /**
     * Receives one Launch_Status event per result, with Status set to Maintain, Success or
     * Failure.
     */
    private val analytics = Firebase.analytics
    /**
     * Created on first access through createViewModel, so the early-return paths in initView never
     * touch it there.
     */
    private val viewModel by lazy { createViewModel(LaunchViewModel::class.java) }

    override fun getLayoutId(): Int = R.layout.activity_launch

    override fun initView(savedInstanceState: Bundle?) {
        // Started on top of a running task: hand notification links straight to the player
        if (!isTaskRoot) {
            val intent = intent
            if (intent != null) {
                // Once both extras exist the activity finishes, even if a value is empty; the
                // player is started only when both values are non-empty.
                if (intent.hasExtra("platform") && intent.hasExtra("urlname")) {
                    if ("${intent.getStringExtra("platform")}" != "" && "${intent.getStringExtra("urlname")}" != "") {
                        Logger.log(arrayOf("from" to "notification", "platform" to "${intent.getStringExtra("platform")}", "urlname" to "${intent.getStringExtra("urlname")}").contentToString(), "alskdaol")
                        startActivity(Intent(this, PlayerActivity::class.java).apply {
                            putExtras(bundleOf(
                                "from" to "notification",
                                "platform" to "${intent.getStringExtra("platform")}",
                                "urlname" to "${intent.getStringExtra("urlname")}"
                            ))
                        })
                    }
                    finish()
                    return
                }

                // A launcher tap while the task already exists closes this copy, leaving the
                // task's current top activity on screen instead of running a second launch flow.
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN == intent.action) {
                    finish()
                    return
                }
            }
        }

        // The flag is saved before logging out, so this block runs once; login types other than
        // google and facebook only set the flag.
        if (!DataStore.isTurnNewVersion()) {
            DataStore.saveTurnNewVersion()
            when (DataStore.getLoginType) {
                "google" -> {
                    LoginManager().logout(this@LaunchActivity, 300)
                    // Both branches clear the LoginFactory state after the LoginManager logout
                    // call.
                    LoginFactory.getInstance().onLogout()
                }

                "facebook" -> {
                    LoginManager().logout(this@LaunchActivity, LoginPlatformProvide.FACEBOOK)
                    LoginFactory.getInstance().onLogout()
                }
            }
        }

        // Bound before startLaunch so the layout sees the view model before any launch state
        // changes.
        binding.setVariable(BR.viewModel, viewModel)
        // Only night mode changes the navigation bar colour; other modes keep the theme's default.
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
            window.navigationBarColor = ContextCompat.getColor(context, R.color.material_blue_grey900)
        }

        // Started just before startLaunch so the trace spans the whole launch request.
        launchTrace.start()
        viewModel.startLaunch()
    }

    /**
     * Both results are observed with the activity as lifecycle owner, so the callbacks follow this
     * screen's lifecycle.
     */
    override fun observeViewModel() {
        viewModel.ready.observe(this, ::onReadyChanged)
        viewModel.error.observe(this, ::onErrorChanged)
    }

    /**
     * A false value is ignored; the trace is stopped before branching, so it also covers the
     * maintenance case.
     */
    private fun onReadyChanged(ready: Boolean) {
        if (!ready) return

        launchTrace.stop()
        // Under maintenance the app is not entered; the notice is shown only when a link is set
        if (InitData.data.maintain.state == true) {
            // Whether or not the dialog is shown, this branch returns without navigating, so the
            // user stays on the launch screen.
            val maintain = InitData.data.maintain
            if (maintain.url != null) {
                createDialog {
                    setLayout(R.layout.content_custom_layout_dialog)
                    // Not cancelable, so only the two buttons close the dialog.
                    setCancelable(false)
                    setHandler(object : ViewHandlerListener() {
                        lateinit var mDialog: BaseLDialog
                        lateinit var dialogTitle: TextView
                        lateinit var btnCheck: Button
                        lateinit var btnCancel: Button
                        lateinit var dialogContent: TextView
                        // Fills the lateinit fields that the click handlers use; clicks can only
                        // arrive after this binding has run.
                        override fun bindHolder(holder: DialogViewHolder, dialog: BaseLDialog) {
                            mDialog = dialog
                            dialogTitle = holder.getView(R.id.dialog_title) as TextView
                            btnCheck = holder.getView(R.id.btnCheck) as Button
                            btnCancel = holder.getView(R.id.btnCancel) as Button
                            dialogContent = holder.getView(R.id.dialog_content) as TextView
                            btnCheck.text = getString(R.string.common_check)
                            btnCancel.text = getString(R.string.common_cancel)
                            dialogTitle.text = maintain.title
                            // FROM_HTML_MODE_LEGACY needs API 24; older devices use the
                            // one-argument form.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                dialogContent.setText(Html.fromHtml(maintain.message, Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE)
                            } else {
                                @Suppress("DEPRECATION")
                                dialogContent.setText(Html.fromHtml(maintain.message), TextView.BufferType.SPANNABLE)
                            }
                            btnCheck.setOnClickListener { onCheckClicked(it) }
                            btnCancel.setOnClickListener { onCancelClicked(it) }
                        }

                        // The opened link comes from the default_manintance_url string resource;
                        // maintain.url only decides whether the dialog appears.
                        private fun DialogBuilder.onCheckClicked(view: View) {
                            zoomAnimator(view) {
                                mDialog.dismiss()
                                this.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.default_manintance_url))))
                            }
                        }

                        // Only dismisses, leaving the activity on the launch screen.
                        private fun onCancelClicked(view: View) {
                            zoomAnimator(view) {
                                mDialog.dismiss()
                            }
                        }
                    })
                }
            }
            // Logged whether or not a dialog was shown.
            analytics.logEvent("Launch_Status") { param("Status", "Maintain") }
            return
        }

        // Navigation starts before the Success event is logged.
        navigateAfterLaunch()
        analytics.logEvent("Launch_Status") { param("Status", "Success") }
    }

    /**
     * Stops the trace, shows a new retry dialog and logs Failure; a false value is ignored.
     */
    private fun onErrorChanged(hasError: Boolean) {
        if (!hasError) return

        launchTrace.stop()
        showRetryDialog()
        analytics.logEvent("Launch_Status") { param("Status", "Failure") }
    }

    /**
     * With both link extras set and non-empty, MainActivity starts with an empty bundle and
     * PlayerActivity follows with from set to main. Without both extras, or with no intent, only
     * MainActivity starts; finish() at the end runs on every path.
     */
    private fun navigateAfterLaunch() {
        val intent = getIntent()

        if (intent != null) {
            if (intent.hasExtra("platform") && intent.hasExtra(
                    "urlname"
                )
            ) {
                if ("${intent.getStringExtra("platform")}" != "" && "${intent.getStringExtra("urlname")}" != "") {
                    Logger.log(arrayOf<Pair<String, String>>().toString(), "alskdaol")
                    // Started first so MainActivity sits below the player in the back stack and
                    // Back from the player returns to it.
                    val main = Intent(this, MainActivity::class.java).apply {
                        putExtras(bundleOf(*arrayOf<Pair<String, String>>()))
                    }
                    startActivity(main)
                    Logger.log(
                        arrayOf(
                            "from" to "main",
                            "platform" to "${intent.getStringExtra("platform")}",
                            "urlname" to "${intent.getStringExtra("urlname")}"
                        ).toString(), "alskdaol"
                    )
                    // The extras have the same shape as the notification path in initView, but
                    // from is main instead of notification.
                    val player = Intent(this, PlayerActivity::class.java).apply {
                        putExtras(
                            bundleOf(*arrayOf(
                                "from" to "main",
                                "platform" to "${intent.getStringExtra("platform")}",
                                "urlname" to "${intent.getStringExtra("urlname")}"
                            ))
                        )
                    }
                    startActivity(player)
                }
            } else {
                Logger.log(arrayOf<Pair<String, String>>().toString(), "alskdaol")
                val main = Intent(this, MainActivity::class.java).apply {
                    putExtras(bundleOf(*arrayOf<Pair<String, String>>()))
                }
                startActivity(main)
            }
        } else {
            Logger.log(arrayOf<Pair<String, String>>().toString(), "alskdaol")
            val main = Intent(this, MainActivity::class.java).apply {
                putExtras(bundleOf(*arrayOf<Pair<String, String>>()))
            }
            startActivity(main)
        }
        finish()
    }

    /**
     * Builds a new dialog on each error; the FrameLayout only serves as the inflate parent for
     * layout parameters, since attachToRoot is false.
     */
    private fun showRetryDialog() {
        val dialog = AlertDialog.Builder(this).create()
        val dialogView = FrameLayout(dialog.context)
        val dialogContent = LayoutInflater.from(dialog.context).inflate(R.layout.custom_dialog, dialogView, false)
        dialog.setView(dialogContent)
        dialog.show()
        // Set after show(), which leaves only the custom layout's own background visible.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        dialogContent.findViewById<TextView>(R.id.retry).setOnClickListener { onRetryClicked(dialog, it) }
    }

    /**
     * Calls startLaunch again through the same observers, so the next ready or error result is
     * handled as before; the dialog is dismissed in the same callback.
     */
    private fun onRetryClicked(dialog: AlertDialog, view: View) {
        zoomAnimator(view) {
            viewModel.startLaunch()
            dialog.dismiss()
        }
    }
}
