/*
 * Shows the app's version name, fills two text fields from the server's info once it arrives, and
 * opens either policy page in the in-app web screen.
 */
package com.rentedex.collie

import android.content.Intent
import android.os.Bundle
import com.rentedex.collie.databinding.ActivityAboutComiBinding
import com.rentedex.collie.model.LoginModel
import com.rentedex.comi.common.BaseActivity

/** 关于CoMi: the app version, the server's builder info and the two policy pages. */
class AboutComiActivity : BaseActivity() {
    private lateinit var binding: ActivityAboutComiBinding
    private val loginModel = LoginModel(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAboutComiBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.back.setOnClickListener { finish() }
        binding.appVersion.text = "V${BuildConfig.VERSION_NAME}"
        binding.userPolicy.setOnClickListener { openPolicy("https://docs.example/privacy/service.html") }
        binding.privacyPolicy.setOnClickListener { openPolicy("https://docs.example/privacy/privacy.html") }
        // The fields keep their layout text until this callback runs. A null builderId or
        // concurrency shows as empty text, not "null".
        loginModel.getComiServerInfo {
            binding.builderIdTv.text = it.builderId ?: ""
            binding.concurrencyTv.text = it.concurrency ?: ""
        }
    }

    private fun openPolicy(url: String) {
        // showTitle is passed as the String "true", not as a boolean extra.
        startActivity(Intent(this, PurityWebActivity::class.java).putExtra("url", url).putExtra("showTitle", "true"))
    }
}
