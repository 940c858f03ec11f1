/*
 * Hands each key-value pair of a list, in list order, to the subclass's applyPair.
 */
package cn.renlenor.play.entry;

import android.util.Pair;

import java.util.List;

public abstract class PairReceiver {

	protected abstract void applyPair(Pair<String, String> kv);

	public void applyPairs(List<Pair<String, String>> pl) {
		for (Pair<String, String> kv : pl) {
			applyPair(kv);
		}
	}
}
