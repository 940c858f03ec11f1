/*
 * Shows the outcome after a stage is answered and moves the player on. updateState records whether
 * the next step is the next stage or a redo and shows the popup. onPreShow then picks the images
 * and text, and in task mode it sets taskSucceeded when the task's goal stage is reached. A tap
 * calls goNext, or for a finished task first asks for confirmation. Dismissing after a finished
 * task calls the panel helper's finishTask.
 */
package cn.renlenor.play.activity;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.renlenor.play.R;
import cn.renlenor.play.model.AppState;
import cn.renlenor.play.model.ProblemDb;

import org.kp.proid.widget2.BasePopup;
import org.kp.proid.widget2.KPopupCallback;
import org.kp.proid.widget2.KPopupDialogFragment;

/**
 * 解题完成后显示的Popup对话框
 * 
 *
 */
class ProblemResultPopup extends BasePopup
			implements PopupWindow.OnDismissListener, KPopupCallback {
	final ProblemStageActivity activity;
	private boolean nextStage;
	private TextView nextButton;
	private ImageView resultImage;
	private ImageView nextImage;
	
	boolean taskSucceeded;

	public ProblemResultPopup(ProblemStageActivity activity,
			View anchorView) {
		super(anchorView);
		this.activity = activity;
	}
	
	final void updateState(boolean nextStage) {
		// Reset on each call so an earlier task success does not carry into this result; onPreShow
		// sets it again when needed.
		taskSucceeded = false;
		this.nextStage = nextStage;
		// No popup is opened for a screen that is already finishing.
		if (! activity.isFinishing()) {
			showPopup();
		}
	}
	
	final void showCongrats() {
		KPopupDialogFragment kpd = KPopupDialogFragment.newInstance(activity, 0, this);
		kpd.setTitle(activity.getString(R.string.info));
		kpd.setConfirmMessage("恭喜你完成任务，进入下一关？");			
		kpd.setCancelableButton(true).showDialog();
	}
	
	final void goNext() {
		// Dismisses first, then runs the toolbar's next-stage or redo item as if it had been
		// tapped.
		dismiss();
		activity.onToolClick(activity.toolbar.getItem(
				nextStage ? R.id.gamepan_tool_next_stage : R.id.gamepan_tool_redo));
	}
	
	@Override
	protected void onCreateContent() {
		LayoutInflater inflater= LayoutInflater.from(anchorView.getContext());
		View layout = inflater.inflate(R.layout.proplem_result_popup, null);
		nextButton = (TextView)layout.findViewById(R.id.problem_result_next_btn);
		resultImage = (ImageView)layout.findViewById(R.id.problem_result_image);
		nextImage = (ImageView)layout.findViewById(R.id.problem_result_next_img);
		resultImage.setImageLevel(0);
		
		layout.setOnClickListener(new ProblemResultClickListener(this));
		setOnDismissListener(this);
		setContentView(layout);
	}
	
	@Override
	protected boolean interceptTouch(View v, MotionEvent event) {
		// For a finished task this returns true for every touch, and only ACTION_DOWN opens the
		// prompt, so the later events of the same tap do not open it again.
		if (taskSucceeded) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				showCongrats();
			}
			return true;
		}
		return false;
	}

	@Override
	public void onCancel(int requestId, Object userData) {
	}

	@Override
	public void onResult(KPopupDialogFragment dialog, int requestId, Object userData,
			Object data) {
		goNext();
	}
	
	@Override
	protected void onPreShow() {
		// The task images apply only when advancing in task mode. A redo or non-task play shows
		// the generic result image with level 1 for next stage and 0 for redo.
		boolean nextLevel= nextStage && AppState.session.taskMode;
		if (nextLevel) {
			int id=ProblemDb.currentTaskStage();
			Bitmap gopan=activity.panelHelper.getStageImage(id);
			resultImage.setImageBitmap(gopan);
			if (id == ProblemDb.taskGoalStage) {
				taskSucceeded=true;
				nextImage.setImageResource(R.drawable.problem_task_succ_normal);
				// Cleared so the goal triggers once and later stages no longer match it.
				ProblemDb.taskGoalStage=0;
			} else {
				nextImage.setImageResource(R.drawable.problem_next_stage);
			}
		} else {
			resultImage.setImageResource(R.drawable.problem_result);
			resultImage.setImageLevel(nextStage ? 1 : 0);
		}
		nextButton.setText(activity.getString(nextStage ? R.string.gamepan_tool_next_stage : R.string.gamepan_tool_redo));
		nextButton.setVisibility(nextLevel ? View.GONE : View.VISIBLE);
		nextImage.setVisibility(nextLevel ? View.VISIBLE : View.GONE);
	}


	@Override
	public void onDismiss() {
		if (taskSucceeded) {
			activity.panelHelper.finishTask();
		}
	}
}
