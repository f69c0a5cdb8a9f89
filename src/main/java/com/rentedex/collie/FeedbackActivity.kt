/*
 * Collects a question and an optional contact, keeps a live character count beside the question,
 * and closes only after the server accepts the feedback.
 */
package com.rentedex.collie

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import com.rentedex.collie.databinding.ActivityFeedbackBinding
import com.rentedex.collie.model.LoginModel
import com.rentedex.comi.common.BaseActivity
import com.rentedex.comi.common.view.ToastUtil

/** 帮助与反馈: the question and a contact are sent with LoginModel.feedbackReq. */
class FeedbackActivity : BaseActivity() {
    private lateinit var binding: ActivityFeedbackBinding
    private val loginModel = LoginModel(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFeedbackBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.back.setOnClickListener { finish() }
        // Shows the count before any typing, because the watcher fires only on changes.
        binding.worCount.text = "0/$MAX_LENGTH"
        binding.question.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // The count is of the untrimmed text, so spaces count too. MAX_LENGTH is only
                // displayed here, not enforced.
                binding.worCount.text = "${s?.length ?: 0}/$MAX_LENGTH"
            }
        })
        binding.submit.setOnClickListener {
            // Only the question is checked. The trimmed contact may be empty and is sent as it is.
            val question = binding.question.text.toString().trim()
            // A blank question is not sent.
            if (question.isEmpty()) {
                ToastUtil.showToast(R.string.feedback_info)
                return@setOnClickListener
            }
            loginModel.feedbackReq(question, binding.contactPhone.text.toString().trim(), {
                ToastUtil.showToast("提交成功")
                // The screen closes only on success. On failure the toast shows the error and the
                // typed text stays for another try.
                finish()
            }, {
                ToastUtil.showToast(it)
            })
        }
    }

    companion object {
        const val MAX_LENGTH = 500
    }
}
