/*
 * Shows agents in a bottom-sheet dialog, grouped into tabs by label, with a separate search mode.
 * The constructor does all the wiring: it inflates the layout, builds one radio button per label,
 * and attaches an adapter that starts on the first label's agents. Checking a tab swaps the
 * adapter's list, and `currentIndex` remembers which tab is checked. In search mode each non-empty
 * query goes out through `searchAgent`, and results come back through `onSearchAgentResult`. The
 * cancel button restores the tab view, and tapping an agent reports it and closes the dialog.
 */
package com.rentedex.collie.view.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver.OnGlobalLayoutListener
import android.view.inputmethod.InputMethodManager
import android.widget.HorizontalScrollView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rentedex.collie.R
import com.rentedex.collie.adapter.AgentListAdapter
import com.rentedex.collie.bean.AgentBean
import com.rentedex.collie.bean.AgentLabel
import com.rentedex.collie.dialog.BottomDialog
import com.rentedex.collie.util.DPUtil
import com.rentedex.collie.util.SystemUtil
import com.rentedex.collie.util.divider

/**
 * `assistList` is grouped into labels once, at construction; `listener` receives the tapped agent
 * just before the dialog is dismissed.
 */
class AgentListView(
    val context: Context,
    val assistList: ArrayList<AgentBean>,
    val listener: (AgentBean) -> Unit,
) {
    private val dialog = BottomDialog(context)
    /**
     * Must hold at least one label, because the constructor reads `labelList[0]` for the default
     * checked button and the initial adapter list, which would throw on an empty list.
     */
    private val labelList: List<AgentLabel> = AgentBean.classifyAgentsByLabels(assistList)
    private val list: RecyclerView
    private val agentTopMenu: View
    private val agentSearchBar: View
    private val agentClassBar: View
    private val labelRg: RadioGroup
    private val agentSearchEt: ClearAbleEditText
    private val noAgentView: View
    private val agentClassScroll: HorizontalScrollView
    private val leftMask: View
    private var rightMask: View
    private val agentListRoot: View
    /**
     * Index of the checked label tab, kept so that cancelling a search can restore that tab's
     * agents.
     */
    private var currentIndex = 0
    private var adapter: AgentListAdapter? = null

    /**
     * Called with the current query after every change that leaves the search text non-empty;
     * results can be passed back through `onSearchAgentResult`.
     */
    var searchAgent: ((String) -> Unit)? = null

    @SuppressLint("ClickableViewAccessibility")
    fun show() {
        dialog.window
        dialog.show()
    }

    init {
        val inflater = LayoutInflater.from(context)
        val contentView = inflater.inflate(R.layout.layout_agent_list, null)
        dialog.setContentView(contentView)
        dialog.setBackground(R.drawable.top_round_corner_blue)
        list = contentView.findViewById(R.id.agent_list)
        agentTopMenu = contentView.findViewById(R.id.agent_top_menu)
        agentSearchBar = contentView.findViewById(R.id.agent_search_bar)
        agentClassBar = contentView.findViewById(R.id.agent_class_bar)
        labelRg = contentView.findViewById(R.id.agent_label_rg)
        agentSearchEt = contentView.findViewById(R.id.agent_search_edit)
        noAgentView = contentView.findViewById(R.id.no_agent_view)
        agentClassScroll = contentView.findViewById(R.id.agent_class_scroll)
        leftMask = contentView.findViewById(R.id.left_gradient_mask)
        rightMask = contentView.findViewById(R.id.right_gradient_mask)
        agentListRoot = contentView.findViewById(R.id.agent_list_root)

        // 处理内容区域避开导航栏
        val rootView = dialog.window?.decorView?.rootView!!
        // The `!!` above throws if the dialog has no window yet; the insets are returned
        // unconsumed so that child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(rootView) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(0, 0, 0, systemBars.bottom)
            insets
        }
        // 设置总高度为屏幕高度 - 100dp + 状态栏高度
        val layoutParams = agentListRoot.layoutParams
        // For example, if `dip2px(100f)` gives 300 and the status bar is 80 px on a 2400 px
        // screen, the height is 2400 - (300 - 80) = 2180.
        layoutParams.height = SystemUtil.getScreenHeightPx(agentListRoot.context)
            .minus(
                DPUtil.dip2px(100f) - SystemUtil.getStatusBarHeight().toInt()
            )
        // 监听布局变化
        agentListRoot.viewTreeObserver?.addOnGlobalLayoutListener(object : OnGlobalLayoutListener {
            // Runs on every layout pass, including when the keyboard resizes the window, so the
            // empty-result view is re-positioned each time.
            override fun onGlobalLayout() {
                adjustNoAgentMargin()
            }
        })
        agentSearchEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Clearing the text empties the list and hides the empty-result view instead of
            // searching, so an empty query never reaches `searchAgent`.
            override fun afterTextChanged(s: Editable?) {
                if (s != null && s.toString().isNotEmpty()) {
                    adapter?.highLightText = s.toString()
                    searchAgent?.invoke(s.toString())
                } else {
                    adapter?.highLightText = ""
                    noAgentView.visibility = View.GONE
                    adapter?.list = ArrayList()
                    adapter?.notifyDataSetChanged()
                }
            }
        })
        contentView.findViewById<View>(R.id.comi_agent_close).setOnClickListener {
            dialog.dismiss()
        }
        contentView.findViewById<View>(R.id.agent_cancel_button).setOnClickListener {
            // Setting empty text fires the watcher's empty branch, which empties the adapter; the
            // label list assigned below then restores the current tab, so these steps must stay in
            // this order.
            agentSearchEt.setText("")
            adapter?.highLightText = ""
            agentTopMenu.visibility = View.VISIBLE
            agentSearchBar.visibility = View.GONE
            agentClassBar.visibility = View.VISIBLE
            list.visibility = View.VISIBLE
            // Guards the index before reading the label's agents.
            if (labelList.size > currentIndex) {
                adapter?.list = labelList[currentIndex].agents
            }
            this.hideSoftInput()
        }
        // Enters search mode by hiding the tabs and the list until results arrive; focus is
        // requested first so the keyboard has a target.
        contentView.findViewById<View>(R.id.agent_search).setOnClickListener {
            agentTopMenu.visibility = View.GONE
            agentSearchBar.visibility = View.VISIBLE
            list.visibility = View.GONE
            agentClassBar.visibility = View.GONE
            agentSearchEt.requestFocus()
            this.showSoftInput()
        }
        // Each button's id is its position in `labelList`, which lets the checked-change handler
        // use the checked id directly as a list index.
        labelList.forEachIndexed { index, value ->
            val rb =
                generateButton(index, value.name, value.name == labelList[0].name)
            // Only buttons after the first get a 10dp left gap, so the row starts flush.
            if (index != 0) {
                val params = ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                params.leftMargin = DPUtil.dip2px(10f)
                rb.layoutParams = params
            }
            labelRg.addView(rb)
        }

        // Starts on the first label's agents, matching the button checked by default.
        adapter = AgentListAdapter(context, labelList[0].agents) {
            listener(it)
            dialog.dismiss()
        }
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        list.divider(context.getColor(R.color.gray_e7e7e7), 20)
        // `index` here is the checked button's id, which equals the label's position because ids
        // are assigned from `forEachIndexed`.
        labelRg.setOnCheckedChangeListener { _, index ->
            currentIndex = index
            adapter?.list = labelList[index].agents
            adapter?.notifyDataSetChanged()
        }

        // 设置横向滚动监听器
        setupHorizontalScrollListener()
    }

    /**
     * An empty result shows the empty-result view but leaves the adapter's previous list in place,
     * hidden.
     */
    fun onSearchAgentResult(agents: List<AgentBean>) {
        if (agents.isEmpty()) {
            list.visibility = View.GONE
            noAgentView.visibility = View.VISIBLE
        } else {
            noAgentView.visibility = View.GONE
            list.visibility = View.VISIBLE
            adapter?.list = agents
            adapter?.notifyDataSetChanged()
        }
    }

    // 键盘弹出时，底部留出键盘高度 + 200px
    private fun adjustNoAgentMargin() {
        val rect = Rect()
        agentListRoot.getWindowVisibleDisplayFrame(rect)
        val screenHeight = agentListRoot.rootView.height
        // The keyboard height is the root height minus the visible frame height; for example, with
        // a root height of 2400 and a visible frame from 0 to 1500, the result is 900.
        val keyboardHeight = screenHeight - (rect.bottom - rect.top)

        // Only heights above 320 px count as a keyboard, so smaller insets reset the margin to 0;
        // 900 would give a bottom margin of 1100.
        if (keyboardHeight > 320) {
            val layoutParams = noAgentView.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.bottomMargin = keyboardHeight + 200
        } else {
            val layoutParams = noAgentView.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.bottomMargin = 0
        }
        noAgentView.requestLayout()
    }

    /**
     * `defaultId` becomes the view id that `labelRg` reports on check, so callers pass the label's
     * index.
     */
    fun generateButton(
        defaultId: Int,
        s: String,
        defaultChecked: Boolean
    ): RadioButton {
        val button = RadioButton(context)
        button.text = s
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F)
        button.setPadding(
            DPUtil.dip2px(8f),
            DPUtil.dip2px(6f),
            DPUtil.dip2px(8f),
            DPUtil.dip2px(6f),
        )
        button.setBackgroundResource(R.drawable.agent_button_bg)
        button.setTextColor(ContextCompat.getColorStateList(button.context, R.color.navi_button_color))
        // Removing the button drawable leaves only text on the custom background, so the button
        // looks like a tab.
        button.buttonDrawable = null

        button.gravity = Gravity.CENTER

        button.id = defaultId
        button.isChecked = defaultChecked

        if (defaultChecked) {
            setTextBold(button, true)
        }

        // Keeps the weight in step with the checked state, so only the checked tab is bold.
        button.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                setTextBold(button, true)
            } else {
                setTextBold(button, false)
            }
        }

        return button
    }

    /**
     * On API 28 and above the weight-based `Typeface.create` gives 600 or 400; older versions fall
     * back to the BOLD or NORMAL style.
     */
    fun setTextBold(textView: TextView, isBold: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            textView.setTypeface(
                Typeface.create(
                    textView.typeface,
                    if (isBold) 600 else 400,
                    false
                )
            )
        } else textView.setTypeface(textView.typeface, if (isBold) Typeface.BOLD else Typeface.NORMAL)
    }

    fun showSoftInput() {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Targets the inner `edit` field, which must already have focus for an implicit show
        // request to take effect.
        imm.showSoftInput(agentSearchEt.edit, InputMethodManager.SHOW_IMPLICIT)
    }

    fun hideSoftInput() {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Uses the inner field's window token, so the call does nothing useful if that field is
        // not attached.
        imm.hideSoftInputFromWindow(agentSearchEt.edit.windowToken, 0)
    }

    private fun setupHorizontalScrollListener() {
        // The masks change only on scroll events; before the first scroll they keep the visibility
        // set in the layout.
        agentClassScroll.setOnScrollChangeListener { _, _, _, _, _ ->
            updateGradientMasks(agentClassScroll, leftMask, rightMask)
        }
    }

    private fun updateGradientMasks(
        scrollView: HorizontalScrollView,
        leftMask: View,
        rightMask: View
    ) {
        val scrollX = scrollView.scrollX
        // With content 1000 px wide in a 600 px view, `maxScrollX` is 400, and the right mask
        // hides at 400; if the content is narrower, the value is negative and the right mask is
        // hidden at once.
        val maxScrollX = scrollView.getChildAt(0).width - scrollView.width

        // 根据滚动位置显示/隐藏渐变遮罩
        leftMask.visibility = if (scrollX > 0) View.VISIBLE else View.GONE
        rightMask.visibility = if (scrollX >= maxScrollX) View.GONE else View.VISIBLE
    }

}
