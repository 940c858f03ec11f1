/*
 * Holds room-list filter, paging and sort settings. The constructor calls reset, so all defaults
 * live in one place, including status -1, sorting by id and descending order.
 */
package cn.renlenor.play.entry;

public class RoomQuery {
	
	public int start = 0;
	public int state = 0;
	public int type = 0;
	public int mode = 0;
	public int userId = 0;
	public String keyword="";
	public int status = -1;
	
	public String sortField = "id";//id/time
	public String sortOrder = "desc";//asc/desc
	
	public int page = 0;
	
	public RoomQuery()	{
		reset();
	}
	
	public void reset()	{
		start=0;
		state=0;
		type=0;
		mode=0;
		userId=0;
		keyword="";
		status = -1;
		sortField="id";
		sortOrder="desc";
		page = 0;
	}
}
