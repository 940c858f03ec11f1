/*
 * Holds an untyped item list with public pageIndex and pageCount fields.
 */
package cn.renlenor.play.entry;

import java.util.ArrayList;
import java.util.List;

public class PagedList {

	public List items = new ArrayList();
	public int pageIndex = 0;
	public int pageCount = 0;

	public PagedList() {

	}

}
