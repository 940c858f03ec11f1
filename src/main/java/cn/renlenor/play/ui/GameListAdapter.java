/*
 * Adapts the shared room list to a ListView of game rows. getItemLayout picks each row's layout. A
 * holder is created once per inflated view, given the adapter's handler, and rebound whenever the
 * view is reused. Item ids are game ids, and rows whose id is zero or below are disabled.
 * notifyDataSetChanged re-sorts the shared list before the list redraws.
 */
package cn.renlenor.play.ui;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.renlenor.play.R;
import cn.renlenor.play.entry.RoomInfo;
import cn.renlenor.play.model.AppState;

import java.util.List;

/**
 * Shows the list returned by the room list's getRooms at construction. Later cache changes appear
 * only through that same list.
 */
public class GameListAdapter extends BaseAdapter {
    /**
     * Passed to the room list's sort; SectionedGameListAdapter sets it to true.
     */
    protected boolean captionMode = false;
    protected LayoutInflater inflater;
    protected List games;
    protected Handler handler;

    public GameListAdapter(Context ctx) {
        inflater = LayoutInflater.from(ctx);
        games = AppState.getRoomList().getRooms();
        handler = null;
    }

    public RoomInfo getGame(int position) {
        return (RoomInfo) (this.games.get(position));
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    protected int getItemLayout(int position) {
        return R.layout.game_list_item;
    }

    @Override
	public int getCount() {
        return this.games.size();
    }

    @Override
	public Object getItem(int i) {
        return getGame(i);
    }

    @Override
	public long getItemId(int position) {
        return ((RoomInfo) this.games.get(position)).gameId;
    }

    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
        GameItemViewHolder vh;
        RoomInfo game = getGame(position);
        if (convertView == null) {
            convertView = this.inflater.inflate(getItemLayout(position),
												parent, false);
            vh = GameItemViewHolder.create(convertView);
            // The handler is copied into each holder only when its view is first inflated. Holders
            // made before setHandler keep a null handler even after it is set.
            vh.setHandler(this.handler);
        } else {
            vh = GameItemViewHolder.from(convertView);
        }
        vh.bind(game);
        return convertView;
    }

    @Override
	public boolean isEnabled(int position) {
        // SectionedGameListAdapter's caption rows have negative ids, so they cannot be clicked.
        return getItemId(position) > 0;
    }

    @Override
	public void notifyDataSetChanged() {
        // The list is sorted before the base notification so the redraw sees the new order.
        AppState.getRoomList().sort(this.captionMode);
        super.notifyDataSetChanged();
    }
}
