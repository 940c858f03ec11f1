/*
 * bindViews must run before the other methods. setPage refreshes the buttons and the indicator for
 * a 0-based page. showJumpDialog makes this bar the dialog's callback, so the typed page is
 * checked before the caller's callback sees it.
 */
package cn.renlenor.play.ui;

import android.text.InputType;
import android.view.View;
import android.widget.TextView;

import cn.renlenor.play.R;

import org.kp.proid.dialog.BaseDialogActivity;
import org.kp.proid.util.StringUtils;
import org.kp.proid.widget2.KPopupCallback;
import org.kp.proid.widget2.KPopupDialogFragment;

/**
 * Previous/next buttons and the "page/pages" indicator of a paged list. Page indexes are 0-based.
 */
public class QueryPagerBar implements KPopupCallback {
	private View prevButton;
	private View nextButton;
	private TextView indicator;
	private KPopupCallback jumpCallback;
	private int jumpPageCount;

	public QueryPagerBar bindViews(View bar) {
		prevButton = bar.findViewById(R.id.query_prev_page);
		nextButton = bar.findViewById(R.id.query_next_page);
		indicator = (TextView) bar.findViewById(R.id.query_page_indicator);
		return this;
	}

	public QueryPagerBar setPageClickListener(View.OnClickListener l) {
		prevButton.setOnClickListener(l);
		nextButton.setOnClickListener(l);
		indicator.setOnClickListener(l);
		return this;
	}

	/**
	 * Example: page 0 of 5 disables only previous, page 4 of 5 disables only next, and with 0
	 * pages both are disabled.
	 */
	public void updateButtons(int pageIndex, int pageCount) {
		prevButton.setEnabled(pageIndex > 0);
		nextButton.setEnabled(pageIndex < pageCount - 1);
	}

	public void updateIndicator(int pageIndex, int pageCount) {
		// Shows the page 1-based: index 2 of 5 reads "3/5", and an empty list reads "0/0".
		indicator.setText((pageCount > 0 ? pageIndex + 1 : 0) + "/" + pageCount);
	}

	public void setPage(int pageIndex, int pageCount) {
		updateButtons(pageIndex, pageCount);
		updateIndicator(pageIndex, pageCount);
	}

	/**
	 * Asks for a 1-based page number; the callback gets the typed text as its result, only when
	 * it is a page from 1 to pageCount.
	 */
	public void showJumpDialog(BaseDialogActivity activity, int page, int pageCount, KPopupCallback callback) {
		// Stored in fields for onResult, so only the latest jump dialog's callback and page count
		// are used.
		jumpCallback = callback;
		jumpPageCount = pageCount;
		KPopupDialogFragment.newInstance(activity, 0, this)
				.setTitle(activity.getString(R.string.query_jump_page))
				.setInput(page + "/" + pageCount, InputType.TYPE_CLASS_NUMBER)
				.setCancelButton()
				.showDialog();
	}

	@Override
	public void onResult(KPopupDialogFragment dlg, int requestCode, Object result, Object tag) {
		// With 5 pages, "3" reaches the caller as the trimmed text "3", while "0" or "6" is
		// dropped without any call.
		final int page = StringUtils.parseInt(result.toString().trim());
		if (page >= 1 && page <= jumpPageCount)
			jumpCallback.onResult(dlg, requestCode, result.toString().trim(), tag);
	}

	@Override
	public void onCancel(int requestCode, Object tag) {
		jumpCallback.onCancel(requestCode, tag);
	}
}
