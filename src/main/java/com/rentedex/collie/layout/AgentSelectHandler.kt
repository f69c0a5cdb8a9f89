/*
 * Applies a chosen agent to the input box: it shows the agent's info, removes one trailing "@"
 * from the input text, and then updates the box's web margin.
 */
package com.rentedex.collie.layout

import com.rentedex.collie.bean.AgentBean

internal class AgentSelectHandler(private val box: BottomInputBox) : (AgentBean) -> Unit {

    override fun invoke(aiBean: AgentBean) {
        box.displayAssistInfo(aiBean)
        //删除@
        val editTextStr = box.editText.text.toString()
        // Only one character is removed. For example, "ask @" becomes "ask " with the cursor at 4,
        // and "a@@" becomes "a@".
        if (editTextStr.endsWith("@")) {
            val substringStr = editTextStr.substring(0, editTextStr.length - 1)
            box.editText.setText(substringStr)
            //将光标移动到最后
            box.editText.setSelection(substringStr.length)
        }
        box.setWebMargin()
    }

}
