/*
 * Turns streamed reply text into speakable text and offers helpers for clearing debug files and
 * routing audio. filterOutBlocks walks each chunk one character at a time: it drops
 * triple-backtick code blocks, replaces each <aicard> block with a spoken tip when its card is a
 * broadcast type, and keeps only the inner text of matching span and anchor tags. The in-tag flags
 * and buffers are fields of this singleton, so a block opened in one chunk and closed in a later
 * one is still handled. For that reason, the chunks of one stream must be passed in order, and two
 * streams must not be interleaved. Card bodies are parsed by parseAICardToJsonMap and then judged
 * by isBroadcast.
 */
package com.rentedex.collie.util

import android.content.Context
import android.media.AudioManager
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.rentedex.collie.R
import com.rentedex.speech.utils.AudioManagerUtil
import org.json.JSONObject

object VoiceCallUtil {

    private const val TAG = "VoiceCallUtil"
    /**
     * A cardType equal to this value, or no cardType at all, means no broadcast tip is spoken.
     */
    private const val NOT_PLAY_TYPE = 7
    /**
     * These flags are changed only when the matching marker is found in filterOutBlocks, and no
     * method here resets them.
     */
    private var insideAICard = false
    private var insideCodeBlock = false
    private var insideSpan = false
    private var insideLink = false
    private val spanBuilder = StringBuilder()
    private val linkBuilder = StringBuilder()
    private val aicardBuilder = StringBuilder()
    /**
     * Group 3 is the span body; the tag attribute must equal seeyon-action-tag in any letter case.
     */
    private val spanRegex = Regex(
        "<span\\s+([^>]*?)tag=['\"]seeyon-action-tag['\"]([^>]*?)>([\\s\\S]*?)</span>",
        setOf(RegexOption.IGNORE_CASE, RegexOption.DOT_MATCHES_ALL)
    )
    private val linkRegex = Regex(
        "<a\\s+[^>]*>([\\s\\S]*?)</a>",
        setOf(RegexOption.IGNORE_CASE, RegexOption.DOT_MATCHES_ALL)
    )

    /**
     * Does nothing unless isDebug is true; streamContent.txt is passed to clearFile only when
     * readLocalFile is false.
     */
    fun clearFiles(isDebug: Boolean, readLocalFile: Boolean, context: Context) {
        //清空文件
        if (isDebug) {
            if (!readLocalFile) FileWriterUtil.clearFile(
                context.applicationContext,
                fileName = "streamContent.txt",
                needDirectory = true,
                needTime = false
            )
            FileWriterUtil.clearFile(
                context.applicationContext,
                fileName = "send2H5.txt",
                needDirectory = true,
                needTime = false
            )
            FileWriterUtil.clearFile(
                context.applicationContext,
                fileName = "speechContent.txt",
                needDirectory = true,
                needTime = false
            )
            FileWriterUtil.clearFile(
                context.applicationContext,
                fileName = "speechContentFilter.txt",
                needDirectory = true,
                needTime = false
            )
        }
    }

    private var tailBuffer = ""
    /**
     * Returns only the speakable part of one chunk. For example, "Say ```x``` <a
     * href='u'>Docs</a>" gives "Say  Docs": the fenced x is dropped and the link keeps its text.
     */
    fun filterOutBlocks(input: String, context: Context): String {
        val sb = StringBuilder()
        var text = "$tailBuffer$input"
        val commandStart = "<aicard>"
        val commandEnd = "</aicard>"
        var i = 0
        var aicardResult = ""
        while (i < text.length) {
            // The fence test runs before every other test, so a fence toggles even inside a span
            // or card; while inside a fence, characters are skipped and none are kept.
            if (i + 2 < text.length && text[i] == '`' && text[i + 1] == '`' && text[i + 2] == '`') {
                insideCodeBlock = !insideCodeBlock
                i += 3
                continue
            }
            if (!insideCodeBlock) {
                if (!insideAICard && i + commandStart.length <= text.length && text.substring(
                        i,
                        i + commandStart.length
                    ).equals(commandStart, ignoreCase = true)
                ) {
                    insideAICard = true
                    aicardBuilder.clear()
                    // The builder always starts and ends with the lower-case literal tags, so the
                    // case-sensitive indexOf in parseAICardToJsonMap finds them even when the
                    // stream used another case.
                    aicardBuilder.append(commandStart)
                    i += commandStart.length
                    continue
                }
                // Consumes "<span" plus the next character, then rebuilds it as "<span " so the
                // \s+ in spanRegex matches. For example, "<span tag='rentedex-action-tag'>Hi</span>"
                // yields "Hi"; a span without that tag attribute yields nothing.
                if (!insideSpan && text.regionMatches(i, "<span", 0, 5, ignoreCase = true)) {
                    insideSpan = true
                    // 重建开始标签，使 spanRegex 能匹配完整的 span
                    spanBuilder.clear()
                    spanBuilder.append("<span ")
                    i += 6
                    continue
                }
                if (!insideLink && i + 3 < text.length && text.regionMatches(i, "<a ", 0, 3, ignoreCase = true)) {
                    insideLink = true
                    linkBuilder.clear()
                    linkBuilder.append("<a ")
                    // Advancing by four also drops the first character after "<a "; linkRegex's
                    // [^>]* still matches the rest of the attributes.
                    i += 4
                    continue
                }
                if (insideAICard && text.regionMatches(i, commandEnd, 0, commandEnd.length, ignoreCase = true)) {
                    insideAICard = false
                    i += commandEnd.length
                    // The buffered text of this card, tags included, is passed on for parsing.
                    aicardBuilder.append(commandEnd)
                    aicardResult = aicardBuilder.toString()
                    aicardBuilder.clear()
                    // On a parse failure data is null, isBroadcast returns false, and the card
                    // adds nothing to the output.
                    val data = parseAICardToJsonMap(aicardResult)
                    //如果包含播报标签需要提示用语
                    if (isBroadcast(data)) {
                        sb.append(context.getString(R.string.call_table_tips))
                    }
                    continue
                }
                if (insideSpan && text.regionMatches(i, "</span>", 0, 7, ignoreCase = true)) {
                    spanBuilder.append("</span>")
                    // 使用预编译的正则表达式
                    val matchResult = spanRegex.find(spanBuilder.toString())
                    if (matchResult != null) {
                        sb.append(matchResult.groupValues[3]) // 捕获组3的内容
                    }

                    insideSpan = false // 结束标志
                    spanBuilder.clear()
                    i += 7
                    continue
                }
                if (insideLink && text.regionMatches(i, "</a>", 0, 4, ignoreCase = true)) {
                    linkBuilder.append("</a>")
                    // 使用预编译的正则表达式
                    val matchResult = linkRegex.find(linkBuilder.toString())
                    if (matchResult != null) {
                        sb.append(matchResult.groupValues[1]) // 链接文字
                    }
                    insideLink = false // 结束标志
                    linkBuilder.clear()
                    i += 4
                    continue
                }
                // Inside an aicard characters are kept out of the output and buffered for parsing.
                // Inside a span or link they are buffered until the closing tag.
                if (!insideAICard) {
                    when {
                        insideSpan -> spanBuilder.append(text[i])
                        insideLink -> linkBuilder.append(text[i])
                        else -> sb.append(text[i])
                    }
                } else {
                    aicardBuilder.append(text[i])
                }
            }
            // This is the only step that runs while inside a code block, so fenced text never
            // reaches any builder.
            i++
        }
        return sb.toString()
    }

    /**
     * 将包含 <aicard> 标签的命令结果字符串转换为 JSON 对象 (Map)
     *
     * @param aicardContentString 包含 <aicard>{JSON字符串}</aicard> 的原始字符串
     * @return 解析后的 Map 对象，如果解析失败则返回 null
     */
    fun parseAICardToJsonMap(aicardContentString: String): Map<String, Any>? {
        try {
            // 1. 提取 <aicard> 和 </aicard> 标签内部的内容
            val startTag = "<aicard>"
            // If the end tag is missing, indexOf gives -1 and substring throws, which is caught
            // below and returns null.
            val endTag = "</aicard>"

            // 找到开始标签的结束索引
            val startIndex = aicardContentString.indexOf(startTag) + startTag.length

            // 找到结束标签的开始索引
            val endIndex = aicardContentString.indexOf(endTag, startIndex)

            // 提取 JSON 字符串
            val jsonString = aicardContentString.substring(startIndex, endIndex)

            // 2. 将 JSON 字符串转换为 Map
            val gson = Gson()
            // A body that is not a JSON object makes this throw or yield null; either way the
            // catch below returns null.
            val jsonObject = gson.fromJson(jsonString, JsonObject::class.java)

            // 将 JsonObject 转换为 Map<String, Any>
            val resultMap = mutableMapOf<String, Any>()
            for (entry in jsonObject.entrySet()) {
                // The values are kept as Gson JsonElements, so isBroadcast's toString gets JSON
                // text back.
                resultMap[entry.key] = entry.value
            }
            return resultMap

        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * Reads data.cardType from the map. For example, {"data":{"cardType":3}} gives true and
     * cardType 7 gives false; a null map, no data entry or no cardType gives false too.
     */
    fun isBroadcast(data: Map<String, Any>?): Boolean {
        val dataString = data?.get("data")?.toString() ?: return false
        // JSONObject throws if the data entry is not a JSON object, and this method does not catch
        // it.
        val jsonObject = JSONObject(dataString)
        // optInt also accepts a numeric string, so "cardType":"3" counts as 3 and returns true.
        val cardType = jsonObject.optInt("cardType", NOT_PLAY_TYPE)
        return NOT_PLAY_TYPE != cardType
    }

    /**
     * Passes the call to AudioManagerUtil unchanged; openHeadset below works the same way.
     */
    fun openSpeaker(audioManager: AudioManager) {
        AudioManagerUtil.openSpeaker(audioManager)
    }

    fun openHeadset(audioManager: AudioManager) {
        AudioManagerUtil.openHeadset(audioManager)
    }
}
