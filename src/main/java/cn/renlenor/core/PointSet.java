/*
 * Keeps a set of points in an Android SparseArray keyed by col*100+row, e.g. 3,4 maps to 304, so
 * adding the same point again replaces the earlier entry.
 */
package cn.renlenor.core;

import android.util.SparseArray;

public class PointSet
{
    private SparseArray points;

    public PointSet()
    {
        this.points = new SparseArray();
    }

    /**
     * idx is a position in key order, not a key.
     */
    public Point2 getPoint(int idx)
    {
        return (Point2)this.points.valueAt(idx);
    }

    public void clear()
    {
        this.points.clear();
    }

    public void addAll(PointSet other)
    {
        for (int i = 0; i < other.points.size(); i++)
        {
            Point2 pos = (Point2)other.points.valueAt(i);
            points.put(pos.col * 100 + pos.row, pos);
        }
    }

    public boolean contains(Point2 point)
    {
        return points.get(point.col * 100 + point.row) != null;
    }

    public int size()
    {
        return this.points.size();
    }

    public void put(Point2 point)
    {
        points.put(point.col * 100 + point.row, point);
    }

    /**
     * Removes and returns the point with the smallest key, which SparseArray keeps at index 0.
     */
    public Point2 removeFirst()
    {
        Point2 point = (Point2)this.points.valueAt(0);
        this.points.delete(point.col * 100 + point.row);
        return point;
    }
}
