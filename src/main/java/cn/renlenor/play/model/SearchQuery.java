/*
 * Holds the trimmed search text, its whitespace-split terms and the WHERE fragment built from
 * them; all start empty.
 */
package cn.renlenor.play.model;

class SearchQuery {
	public String keywords = "";
	public String[] terms = new String[0];
	public String whereClause = "";
}
