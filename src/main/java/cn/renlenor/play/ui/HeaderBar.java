/*
 * Controls a header row inside a screen. bind finds the view with id header under the given root,
 * caches its title, option, back and progress children and registers itself as their click
 * listener. onClick routes each click by view id to the optional HeaderListener. The setters
 * return this for chaining, and every accessor assumes bind has run, since the view fields stay
 * null until then. Hiding uses INVISIBLE, so hidden parts keep their layout space.
 */
package cn.renlenor.play.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.renlenor.play.R;

public class HeaderBar implements View.OnClickListener {
    private TextView titleView;
    private View optionView;
    private ImageView backView;
    private ImageView optionImage;
    private TextView optionText;
    private View progressView;

    /**
     * May be null, in which case clicks are ignored.
     */
    private HeaderListener listener;

    public HeaderBar() {
    }

    public ImageView getOptionImage() {
        return optionImage;
    }

    public HeaderBar setOptionIcon(int iconRes) {
        optionImage.setImageResource(iconRes);
        return this;
    }

    public HeaderBar setOptionText(CharSequence text) {
        optionText.setText(text);
        return this;
    }

    public HeaderBar setBackVisible(boolean visible) {
        backView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        return this;
    }

    public void bind(View decorView) {
        // Binds with no listener, so header clicks do nothing.
        bind(decorView, null);
    }

    /**
     * Calling again rebinds to another root and replaces the listener.
     */
    public void bind(View decorView, HeaderListener listener) {
        this.listener = listener;
        View view = decorView.findViewById(R.id.header);
        titleView = (TextView) view.findViewById(R.id.header_title);
        optionView = view.findViewById(R.id.header_option);
        optionImage = (ImageView) view.findViewById(R.id.header_option_img);
        optionText = (TextView) view.findViewById(R.id.header_option_txt);
        progressView = view.findViewById(R.id.header_progress);
        backView = (ImageView) view.findViewById(R.id.header_back);
        titleView.setOnClickListener(this);
        optionView.setOnClickListener(this);
        backView.setOnClickListener(this);
    }

    public HeaderBar setTitle(CharSequence title) {
        titleView.setText(title);
        return this;
    }

    public HeaderBar setOptionVisible(boolean visible) {
        optionView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        return this;
    }

    public boolean isProgressVisible() {
        return progressView.getVisibility() == View.VISIBLE;
    }

    public HeaderBar setProgressVisible(boolean visible) {
        progressView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        return this;
    }

    @Override
    public void onClick(View view) {
        // bind registers this listener on the title, back and option views; any other id is
        // ignored.
        switch (view.getId()) {
            case R.id.header_title:
                if (listener != null)
                    listener.onTitleClick(view);
                break;
            case R.id.header_back:
                if (listener != null)
                    listener.onBackClick(view);
                break;
            case R.id.header_option:
                if (listener != null)
                    listener.onOptionClick(view);
                break;
        }
    }
}
