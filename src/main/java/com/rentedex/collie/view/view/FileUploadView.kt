package com.rentedex.collie.view.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.rentedex.collie.R

/**
 * The attached file of the input box: icon, name, status while it uploads (with a spinner), type
 * and size once uploaded, and a delete button that tells the listener.
 */
class FileUploadView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val ivFileIcon: ImageView
    private val tvFileName: TextView
    private val tvStatus: TextView
    private val typeAndSize: TextView
    private val loadingProgressBar: ProgressBar
    private var listener: UploadFileClickListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_file_upload, this, true)
        ivFileIcon = findViewById(R.id.ivFileIcon)
        tvFileName = findViewById(R.id.tvFileName)
        tvStatus = findViewById(R.id.tvStatus)
        typeAndSize = findViewById(R.id.typeAndSize)
        loadingProgressBar = findViewById(R.id.loadingProgressBar)
        findViewById<View>(R.id.ivDelete).setOnClickListener { listener?.delCallback() }
    }

    fun registerListener(listener: UploadFileClickListener) {
        this.listener = listener
    }

    /** Shows the status text with the spinner while [loading]; an empty text hides the status. */
    fun setStatus(status: String, loading: Boolean) {
        tvStatus.text = status
        tvStatus.visibility = if (status.isEmpty()) GONE else VISIBLE
        loadingProgressBar.visibility = if (loading) VISIBLE else GONE
        typeAndSize.visibility = if (loading) GONE else VISIBLE
    }

    fun setSizeAndType(type: String, size: String) {
        typeAndSize.text = if (type.isEmpty() && size.isEmpty()) "" else "${type.uppercase()} $size".trim()
    }

    fun setFileName(name: String) {
        tvFileName.text = name
    }

    fun setIcon(resId: Int) {
        ivFileIcon.setImageResource(resId)
    }

    interface UploadFileClickListener {
        fun delCallback()
    }
}
