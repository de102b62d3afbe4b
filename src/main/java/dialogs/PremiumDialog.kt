package dialogs

import android.app.Activity
import android.app.Dialog
import android.view.View
import app.billing.BillingManager
import com.syteza.vpnpro.R

/**
 * Offers the purchase that removes ads. Buy starts the billing flow and marks the dialog pending,
 * so the resume that follows the billing screen does not offer it again.
 */
class PremiumDialog(private val activity: Activity) : Dialog(activity) {

    companion object {
        var showCount = 0
        private var pending = false
        private var displayed = false

        fun isPending(): Boolean = pending

        fun wasDisplayed(): Boolean = displayed

        fun setPending(value: Boolean) {
            pending = value
        }
    }

    init {
        setContentView(R.layout.premium_dialog)
        setOnDismissListener { displayed = false }
        findViewById<View>(R.id.btn_buy).setOnClickListener {
            pending = true
            dismiss()
            BillingManager(activity, null).start()
        }
    }

    override fun show() {
        showCount++
        displayed = true
        super.show()
    }
}
