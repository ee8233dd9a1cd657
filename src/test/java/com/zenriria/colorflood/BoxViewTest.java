/*
 * Checks that each of the six colour attributes, set on a BoxView, makes the selector_box drawable
 * show the matching colour resource, and that no two of the six colours are the same.
 */
package com.zenriria.colorflood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class BoxViewTest {

	@Test
	public void colourAttributeSetsThatColourInTheSelector() {
		Context context = RuntimeEnvironment.getApplication();
		// attrs[i] pairs with colors[i], so the two arrays must keep the same order.
		int[] attrs = {R.attr.colorBrown, R.attr.colorDBlue, R.attr.colorYellow, R.attr.colorGreen, R.attr.colorPink, R.attr.colorLBlue};
		int[] colors = {R.color.brown, R.color.dblue, R.color.yellow, R.color.green, R.color.pink, R.color.lblue};
		Set<Integer> shown = new HashSet<>();
		for (int i = 0; i < attrs.length; i++) {
			BoxView box = new BoxView(context, Robolectric.buildAttributeSet().addAttribute(attrs[i], "true").build());
			box.setBackgroundResource(R.drawable.selector_box);
			int color = ((ColorDrawable) box.getBackground().getCurrent()).getColor();
			assertEquals(context.getColor(colors[i]), color);
			// Set.add returns false on a repeat, so two attributes showing one colour fail here.
			assertTrue(shown.add(color));
		}
	}
}
