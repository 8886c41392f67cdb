/*
 * Opens the tag results screen with the tag passed as the "param" extra. It checks the results for
 * tags with spaces, an ampersand or Arabic text, and paging with a Load More footer until every
 * match is shown. It also checks the message shown for a tag that has no articles. openTag returns
 * only after the loader view is gone, which the tests take as the point where the first reply has
 * been shown.
 */
package aen.whitebeard.me.aen;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TagsTest extends AppTest {

    static TagsDisplayViewActivity openTag(String tag) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), TagsDisplayViewActivity.class).putExtra("param", tag);
        TagsDisplayViewActivity tags = start(TagsDisplayViewActivity.class, intent);
        // The loader turning GONE marks the end of the first load, whether it brought rows or the
        // error message.
        waitFor("the tag's articles", () -> tags.findViewById(R.id.loader).getVisibility() == View.GONE);
        return tags;
    }

    @Test
    public void tagWithSpacesOrAnAmpersandListsItsArticlesAndOpensOne() {
        // Exactly two rows are expected. An unencoded "&" in a query string would cut the tag
        // short at that point.
        assertEquals(2, ((ListView) openTag("gold & silver").findViewById(R.id.resultListView)).getCount());
        TagsDisplayViewActivity tags = openTag("مصرف لبنان");
        ListView list = (ListView) tags.findViewById(R.id.resultListView);
        assertTrue(list.getCount() > 0);
        // No footer means every match fit on the first page, so no Load More button was added.
        assertEquals(0, list.getFooterViewsCount());
        clickRow(list, 0);
        Intent article = nextStarted();
        assertEquals(FeedDetailActivity.class.getName(), article.getComponent().getClassName());
        // An article opened from a tag list must carry section -1. Because 0 is the fallback here,
        // the check also fails when the extra is missing.
        assertEquals(-1, article.getIntExtra("section", 0));

        tags.findViewById(R.id.leftMenuImageButton).performClick();
        assertTrue(tags.isFinishing());
    }

    @Test
    public void loadMorePagesUntilTheEnd() {
        TagsDisplayViewActivity tags = openTag("اقتصاد");
        ListView list = (ListView) tags.findViewById(R.id.resultListView);
        // A full first page is 30 rows plus the Load More footer.
        assertEquals(30 + 1, list.getCount());
        Button loadMore = footer(list);
        assertEquals("Load More", loadMore.getText().toString());
        loadMore.performClick();
        waitFor("the second page", () -> list.getCount() > 31);
        // rows counts articles only, leaving out the footer. After the next click the footer must
        // go and the count must stay at rows, so that click adds nothing. For example, if page two
        // brings the count to 46, rows is 45 and the list must end at 45.
        int rows = list.getCount() - 1;
        loadMore.performClick();
        waitFor("the end", () -> list.getFooterViewsCount() == 0);
        assertEquals(rows, list.getCount());
    }

    @Test
    public void unknownTagShowsTheMessage() {
        TagsDisplayViewActivity tags = openTag("لا شيء");
        TextView message = (TextView) tags.findViewById(R.id.errorTextView);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals("لا يوجد أخبار في هذه الفقرة", message.getText().toString());
    }
}
