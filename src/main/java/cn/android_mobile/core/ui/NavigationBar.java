package cn.android_mobile.core.ui;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.android_mobile.core.BasicActivity;
import cn.solriren.wicket.R;

/**
 * The title bar above every screen (layout activity_frame_navigationbar): a back button on the
 * left, the title in the middle and a right button, hidden until a screen uses it.
 */
public class NavigationBar {

    public Button leftBtn;
    public Button rightBtn;
    public TextView titleText;
    public ViewGroup titleView;
    private View root;

    public NavigationBar(final BasicActivity activity) {
        root = activity.findViewById(R.id.activity_frame_title_layout);
        leftBtn = (Button) activity.findViewById(R.id.activity_frame_title_btn_left);
        rightBtn = (Button) activity.findViewById(R.id.activity_frame_title_btn_right);
        titleText = (TextView) activity.findViewById(R.id.activity_frame_title_text);
        titleView = (ViewGroup) activity.findViewById(R.id.activity_frame_titleview_layout);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    /**
     * Shows the right button with this text; its click listener stays as it was.
     */
    public void setTextRightButton(String text) {
        rightBtn.setText(text);
        rightBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Drawable ids around the right button's text, 0 for none.
     */
    public void setRightIcon(int left, int top, int right, int bottom) {
        rightBtn.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }

    public void setLeftIcon(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        leftBtn.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }

    public void displayLeftButton() {
        leftBtn.setVisibility(View.VISIBLE);
    }

    public void hiddenLeftButton() {
        leftBtn.setVisibility(View.INVISIBLE);
    }

    public void displayRightButton() {
        rightBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the whole bar, for screens that draw their own title.
     */
    public void hidden() {
        root.setVisibility(View.GONE);
    }
}
