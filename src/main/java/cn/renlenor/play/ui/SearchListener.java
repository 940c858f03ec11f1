/*
 * Receives the input text when a SearchBar's submit button is clicked.
 */
package cn.renlenor.play.ui;

public interface SearchListener {
	void onSubmit(String str);
}
