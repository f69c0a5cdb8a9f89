/*
 * Builds a HistoryChatViewModel from three beans, marks one as highlighted and another as
 * long-pressed, and turns the loading footer on. It then checks the flat row list exposed through
 * getUiList. Next it clears the long-press with an empty id and removes the footer, and checks
 * that the list shrinks and the mark is gone.
 */
package com.rentedex.comi.common.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rentedex.comi.common.viewmodel.bean.HistoryChatBean;
import com.rentedex.comi.common.viewmodel.bean.HistoryChatItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The history rows: date headers, one highlighted and one long-pressed chat, and the loading footer last. */
@RunWith(RobolectricTestRunner.class)
public class HistoryChatViewModelTest {
    /**
     * One day in milliseconds; the trailing L makes the whole product a long.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private static HistoryChatBean bean(String id, long createTime) {
        // Only the id, the title and the create time vary; every other constructor argument is the
        // same for each bean.
        return new HistoryChatBean(id, "chat " + id, "a", "0", "", createTime, null, false, false);
    }

    @Test
    public void rowsAreGroupedMarkedAndEndWithTheFooter() {
        HistoryChatViewModel vm = new HistoryChatViewModel();
        long now = System.currentTimeMillis();
        HistoryChatBean today = bean("1", now);
        // Beans 1 and 2 are one millisecond apart and fall under the first date header. Bean 3 is
        // sixty days back and gets a header of its own. So the rows are header, chat 1, chat 2,
        // header, chat 3, footer: six in all.
        vm.updateData(Arrays.asList(today, bean("2", now - 1), bean("3", now - 60 * DAY)));
        vm.highlightById("2");
        vm.longClickHighlightById("3");
        vm.showLoadingFooter(true);

        List<HistoryChatItem> rows = vm.getUiList().getValue();
        assertEquals(6, rows.size());
        assertEquals(new HistoryChatItem.Header("今天"), rows.get(0));
        assertEquals(new HistoryChatItem.Header("更早"), rows.get(3));
        HistoryChatBean second = ((HistoryChatItem.ChatItem) rows.get(2)).getBean();
        HistoryChatBean third = ((HistoryChatItem.ChatItem) rows.get(4)).getBean();
        assertTrue(second.getHighlighted() && !second.getLongClickLighted());
        assertTrue(third.getLongClickLighted() && !third.getHighlighted());
        assertTrue(rows.get(5) instanceof HistoryChatItem.Footer);
        // Rows carry copies: the beans handed in are left as they were.
        assertFalse(today.getHighlighted());

        // An empty id matches no bean, so afterwards no chat carries the long-press mark.
        vm.longClickHighlightById("");
        vm.showLoadingFooter(false);
        rows = vm.getUiList().getValue();
        // Without the footer five rows remain, and index 4 is still bean 3.
        assertEquals(5, rows.size());
        assertFalse(((HistoryChatItem.ChatItem) rows.get(4)).getBean().getLongClickLighted());
    }
}
