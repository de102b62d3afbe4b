package com.syteza.vpnpro.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.syteza.vpnpro.R

/**
 * Shown by the splash until the user consents. Consent is kept in myPref/check_value, which the
 * splash reads; the flow goes on to the start screen.
 */
class PrivacyActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.privacy_activity)
        findViewById<View>(R.id.btn_accept).setOnClickListener {
            getSharedPreferences("myPref", MODE_PRIVATE).edit().putBoolean("check_value", true).apply()
            startActivity(Intent(this, StartActivity::class.java))
            finish()
        }
    }
}
