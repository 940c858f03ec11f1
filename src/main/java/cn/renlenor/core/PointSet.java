package cn.renlenor.core;

import android.util.SparseArray;

/**
 * Keyed by col*100+row, e.g. 3,4 has key 304, so a second put at a point replaces the first.
 * Iteration follows ascending key order.
 */
public class PointSet
{
    private SparseArray points;

    public PointSet()
    {
        this.points = new SparseArray();
    }

    public BoardPoint getPoint(int idx)
    {
        return (BoardPoint)this.points.valueAt(idx);
    }

    public void clear()
    {
        this.points.clear();
    }

    public void addAll(PointSet other)
    {
        for (int i = 0; i < other.points.size(); i++)
        {
            BoardPoint pos = (BoardPoint)other.points.valueAt(i);
            points.put(pos.col * 100 + pos.row, pos);
        }
    }

    public boolean contains(BoardPoint point)
    {
        return points.get(point.col * 100 + point.row) != null;
    }

    public int size()
    {
        return this.points.size();
    }

    public void put(BoardPoint point)
    {
        points.put(point.col * 100 + point.row, point);
    }

    /**
     * Removes the point with the smallest key; the set must not be empty.
     */
    public BoardPoint removeFirst()
    {
        BoardPoint point = (BoardPoint)this.points.valueAt(0);
        this.points.delete(point.col * 100 + point.row);
        return point;
    }
}
