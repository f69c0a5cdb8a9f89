/*
 * A rename sheet that fills in the current name and passes on a trimmed, non-blank result.
 */
package com.rentedex.collie.fragment

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.rentedex.collie.R

/** Bottom sheet for renaming a chat: the field starts with the current name; save passes the new one on. */
class ChatOptionsBottomSheet(context: Context, name: String, onSave: (String) -> Unit) :
    BottomSheetDialog(context) {

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.chat_dialog_edit_title, null)
        setContentView(view)
        val edit = view.findViewById<EditText>(R.id.edit_content)
        edit.setText(name)
        // Puts the cursor after the name that was filled in.
        edit.setSelection(edit.text.length)
        view.findViewById<View>(R.id.ivClear).setOnClickListener { edit.setText("") }
        view.findViewById<View>(R.id.cancel).setOnClickListener { dismiss() }
        view.findViewById<View>(R.id.save).setOnClickListener {
            val title = edit.text.toString().trim()
            // A blank or spaces-only name is ignored and the sheet stays open, so onSave never
            // gets an empty string.
            if (title.isNotEmpty()) {
                // The sheet closes before onSave runs.
                dismiss()
                onSave(title)
            }
        }
    }

    companion object {
        /**
         * Only builds the sheet; the caller must still call show().
         */
        fun showDialog(name: String, context: Context, onSave: (String) -> Unit) =
            ChatOptionsBottomSheet(context, name, onSave)
    }
}
