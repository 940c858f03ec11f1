/*
 * Wraps a search input with clear and submit buttons found under a root view. init must run first,
 * since every other method uses the views it looks up. Clicking submit passes the current text to
 * the listener if one is set. Clicking clear empties the input and does not notify the listener.
 */
package cn.renlenor.play.ui;

import android.view.View;
import android.widget.EditText;

import cn.renlenor.play.R;

public class SearchBar implements View.OnClickListener {
	private View clearButton;
	private View commitButton;
	private EditText input;
	private SearchListener listener;
	private View root;

	public View getRoot() {
		return root;
	}

	public void setHint(int hintId) {
		input.setHint(hintId);
	}

	public void init(View root, SearchListener listener) {
		this.root = root;
		this.listener = listener;
		this.clearButton = root.findViewById(R.id.search_bar_clear);
		this.commitButton = root.findViewById(R.id.search_bar_commit);
		this.input = (EditText) root.findViewById(R.id.search_bar_input);
		this.clearButton.setOnClickListener(this);
		this.commitButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.search_bar_commit) {
			if (this.listener != null) {
				this.listener.onSubmit(this.input.getText().toString());
			}
		} else if (v.getId() == R.id.search_bar_clear) {
			this.input.setText("");
		}
	}

	public void setText(CharSequence text) {
		this.input.setText(text);
	}

	public String getText() {
		return this.input.getText().toString();
	}
}
