/*
 * Starts the main screen on a tall display and checks that the topic grid shows sixteen tiles and
 * that the greeting tile opens its topic with a matching title.
 */
package com.fenvalin.english;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

public class MainActivityTest extends AppTestBase {

    @Test
    @Config(qualifiers = "h800dp")
    public void startShowsTheTopicsAndATileOpensItsTopic() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs only the main-looper tasks already due, not the 3000 ms that start() waits for the
        // phrase copy.
        idle(0);
        GridView grid = main.findViewById(R.id.gridViewMain);
        assertEquals(16, grid.getAdapter().getCount());
        assertEquals(16, grid.getChildCount());

        TextView label = grid.getChildAt(2).findViewById(R.id.moronglist_textview);
        assertEquals("Chào hỏi", label.getText().toString());
        grid.getChildAt(2).performClick();
        CategoryActivity topic = follow(main, CategoryActivity.class);
        assertEquals("Tiếng Anh - Chào hỏi", topic.getTitle().toString());
    }
}
