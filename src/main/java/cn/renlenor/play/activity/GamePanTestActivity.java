/*
 * Renders a fixed SGF game record into a 600×600 bitmap and shows it in an ImageView. Display
 * metrics and the board background are set up first, so the offline render has what it needs.
 */
package cn.renlenor.play.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import cn.renlenor.core.view.GoPanView;
import cn.renlenor.play.R;
import org.kp.proid.dialog.BaseDialogActivity;
import org.kp.proid.util.DisplayUtils;

public class GamePanTestActivity extends BaseDialogActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_pan_test);
		// Opened by an explicit intent, possibly before MainActivity has loaded the board background.
		DisplayUtils.init(this);
		GoPanView.loadBackground(this);
		
		// The SGF string has root header properties followed by alternating B and W moves in
		// two-letter coordinates. renderGame turns it into a Bitmap of the given width and height.
		// The leading 2 and trailing 5 are passed through as given.
		Bitmap bm = GoPanView.renderGame(2, "(TE[2013\u91d1\u7acb\u667a\u80fd\u624b\u673a\u676f\u56f4\u7532\u7b2c20\u8f6e\u4e3b\u5c06]RD[2013-11-16]PC[]TM[2\u5c0f\u65f640\u5206]LT[60]LC[5]KO[\u9ed1\u8d343\u53c83/4\u5b50]RE[\u9ed1\u4e2d\u76d8\u80dc]PB[\u53e4\u529b]BR[\u4e5d\u6bb5]PW[\u8fde\u7b11]WR[\u56db\u6bb5]GK[1]TC[];B[pd];W[dc];B[qp];W[dp];B[op];W[qf];B[pi];W[nd];B[pf];W[qc];B[qe];W[pc];B[de];W[ce];B[dd];W[cd];B[ec];W[cf];B[lc];W[mc];B[ld];W[db];B[od];W[oc];B[ne];W[fq];B[kq];W[hd];B[hf];W[fe];B[rd];W[qd];B[pe];W[rc];B[pl];W[iq];B[ko];W[co];B[fg];W[eg];B[eh];W[ef];B[gi];W[jl];B[hp];W[hq];B[gp];W[gq];B[hl];W[lk];B[km];W[ij];B[kj];W[qq];B[pq];W[rp];B[rq];W[pj];B[oj];W[oi];B[ok];W[me];B[md];W[nc];B[nf];W[gj];B[ik];W[hi];B[jj];W[gh];B[fk];W[jp];B[kp];W[ih];B[kh];W[gk];B[gl];W[fl];B[ek];W[fm];B[fi];W[fh];B[ei];W[jg];B[dg];W[df];B[kg];W[kf];B[lf];W[ci];B[ck];W[dj];B[cj];W[bi];B[cm];W[en];B[dn];W[bn];B[gn];W[gm];B[hm];W[hn];B[eo];W[fo];B[bm];W[cn];B[el];W[do];B[di];W[jk];B[in];W[hk];B[ho];W[il];B[kk];W[kl];B[ll];W[qi];B[ph];W[qk];B[rj];W[ql];B[ri];W[qo];B[qr];W[pm];B[rn];W[qh];B[qg];W[ol];B[mk];W[rh];B[qj];W[pk];B[qn];W[nm];B[lj];W[on];B[pn];W[np];B[mo];W[fn];B[ke];W[ak];B[gg];W[hh];B[jf];W[ln];B[mn])", 600, 600, 5);
		((ImageView) findViewById(R.id.test_gopan)).setImageBitmap(bm);
	}
}
