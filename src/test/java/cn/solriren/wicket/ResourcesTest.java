package cn.solriren.wicket;

import static org.junit.Assert.assertEquals;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

	@Test
	public void layoutsAreInflatedWithTheIdsOfRJava() {
		View bar = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.activity_frame_navigationbar, null);
		assertEquals(0x7f090120, R.id.activity_frame_title_btn_right);
		assertEquals(Button.class, bar.findViewById(R.id.activity_frame_title_btn_right).getClass());
	}
}
