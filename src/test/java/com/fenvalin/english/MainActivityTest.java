package com.fenvalin.english;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    @Config(qualifiers = "h800dp")
    public void startShowsTheTopicsAndATileOpensItsTopic() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = main.findViewById(R.id.gridViewMain);
        assertEquals(16, grid.getAdapter().getCount());
        assertEquals(16, grid.getChildCount());

        TextView label = grid.getChildAt(2).findViewById(R.id.moronglist_textview);
        assertEquals("Chào hỏi", label.getText().toString());
        grid.getChildAt(2).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CategoryActivity.class.getName(), next.getComponent().getClassName());

        CategoryActivity topic = Robolectric.buildActivity(CategoryActivity.class, next).setup().get();
        assertEquals("Tiếng Anh - Chào hỏi", topic.getTitle().toString());
    }
}
