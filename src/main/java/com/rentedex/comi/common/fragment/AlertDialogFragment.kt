/*
 * A cancel/confirm DialogFragment. The secondary constructor stores the title and content in
 * arguments and keeps the FragmentManager in a field. showDialog stores the confirm action and
 * shows the dialog through that manager. onCreateView fills the views from the arguments. The
 * manager and the action are plain fields, so an instance rebuilt by the system through the no-arg
 * constructor still shows its texts, but confirming only closes it.
 */
package com.rentedex.comi.common.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.rentedex.comi.lib_common.R

/**
 * Cancel/confirm alert shown with showDialog { confirmButton -> }: the action runs only on
 * confirm. An empty content hides the message line.
 */
class AlertDialogFragment() : DialogFragment() {
    private var manager: FragmentManager? = null
    private var confirmAction: ((View) -> Unit)? = null

    constructor(manager: FragmentManager, title: String, content: String) : this() {
        this.manager = manager
        arguments = bundleOf(TITLE to title, CONTENT to content)
    }

    fun showDialog(onConfirm: (View) -> Unit) {
        confirmAction = onConfirm
        // Needs the secondary constructor: with the no-arg one, manager is null and !! throws.
        show(manager!!, TAG)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.DialogTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.alert_dialog_layout, container, false)
        view.findViewById<TextView>(R.id.dialog_title).text = arguments?.getString(TITLE)
        view.findViewById<TextView>(R.id.dialog_message).apply {
            text = arguments?.getString(CONTENT)
            // A missing content argument also leaves the text empty, so the message line is
            // hidden.
            visibility = if (text.isEmpty()) View.GONE else View.VISIBLE
        }
        view.findViewById<View>(R.id.cancel_btn).setOnClickListener { dismiss() }
        view.findViewById<View>(R.id.sure_btn).setOnClickListener {
            // Dismisses first, so the action runs while the dialog is already closing.
            dismiss()
            confirmAction?.invoke(it)
        }
        return view
    }

    private companion object {
        const val TAG = "AlertDialogFragment"
        const val TITLE = "title"
        const val CONTENT = "content"
    }
}
