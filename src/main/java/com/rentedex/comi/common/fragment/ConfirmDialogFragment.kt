/*
 * A confirm DialogFragment whose texts and checkbox flag all travel in its arguments, set by
 * newInstance. showDialog builds one and shows it with a fixed tag. The listener is a plain field
 * set by setListener and is read only when a button is clicked. The listener is not kept in the
 * arguments, so if the system rebuilds the fragment, the buttons only close it.
 */
package com.rentedex.comi.common.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.rentedex.comi.lib_common.R

/**
 * Confirm dialog with an optional "don't ask again" box. An empty title hides the title; empty
 * button texts keep the default ones. Either button closes the dialog after telling the listener.
 */
class ConfirmDialogFragment : DialogFragment() {

    /**
     * onConfirm gets the box's checked state even when the box is hidden.
     */
    interface NewConversationListener {
        fun onConfirm(dontAskAgain: Boolean)
        fun onCancel()
    }

    /**
     * Null until setListener is called, and without it each button just dismisses.
     */
    private var listener: NewConversationListener? = null

    fun setListener(listener: NewConversationListener) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.DialogTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Throws IllegalStateException when no arguments were set, so instances must come from
        // newInstance or showDialog.
        val args = requireArguments()
        val view = inflater.inflate(R.layout.fragment_common_dialog, container, false)
        view.findViewById<TextView>(R.id.dialog_title).apply {
            text = args.getString(TITLE)
            // A null title also ends up empty here, because TextView stores null text as "", so
            // the title is hidden.
            visibility = if (text.isEmpty()) View.GONE else View.VISIBLE
        }
        view.findViewById<TextView>(R.id.dialog_message).text = args.getString(MESSAGE)
        val checkBox = view.findViewById<CheckBox>(R.id.checkbox_dont_ask_again)
        checkBox.visibility = if (args.getBoolean(SHOW_CHECKBOX)) View.VISIBLE else View.GONE
        view.findViewById<TextView>(R.id.cancel_btn).apply {
            // For example, cancelText "" keeps the layout's label, while "Later" replaces it.
            args.getString(CANCEL_TEXT).takeUnless { it.isNullOrEmpty() }?.let { text = it }
            setOnClickListener {
                // The listener runs before dismiss, while the dialog is still attached.
                listener?.onCancel()
                dismiss()
            }
        }
        view.findViewById<TextView>(R.id.sure_btn).apply {
            args.getString(CONFIRM_TEXT).takeUnless { it.isNullOrEmpty() }?.let { text = it }
            setOnClickListener {
                listener?.onConfirm(checkBox.isChecked)
                dismiss()
            }
        }
        return view
    }

    companion object {
        private const val TAG = "ConfirmDialogFragment"
        private const val TITLE = "title"
        private const val MESSAGE = "message"
        private const val SHOW_CHECKBOX = "showCheckbox"
        private const val CANCEL_TEXT = "cancelText"
        private const val CONFIRM_TEXT = "confirmText"

        /**
         * For callers who need the instance before it is shown, such as to call show themselves.
         */
        @JvmStatic
        fun newInstance(
            title: String, message: String, showDontAskAgain: Boolean, cancelText: String, confirmText: String
        ) = ConfirmDialogFragment().apply {
            arguments = bundleOf(
                TITLE to title, MESSAGE to message, SHOW_CHECKBOX to showDontAskAgain,
                CANCEL_TEXT to cancelText, CONFIRM_TEXT to confirmText
            )
        }

        @JvmStatic
        fun showDialog(
            manager: FragmentManager, title: String, message: String, showDontAskAgain: Boolean,
            cancelText: String, confirmText: String
        ): ConfirmDialogFragment = newInstance(title, message, showDontAskAgain, cancelText, confirmText).also {
            // The fragment is returned, so setListener can be called right after show, since the
            // listener is only read on click.
            it.show(manager, TAG)
        }
    }
}
