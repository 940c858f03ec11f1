/*
 * Adds caption rows to the game list, one for each string in the sectors array. Caption i is the
 * RoomInfo with id i - 200 from the shared room list, with status i + 1 and the category text as
 * its result. notifyDataSetChanged re-adds each caption to the list. Rows with positive ids use
 * the game layout, and all others use the caption layout. sectionStarts keeps each caption's
 * position for the SectionIndexer.
 */
package cn.renlenor.play.ui;

import android.content.Context;
import android.widget.SectionIndexer;

import cn.renlenor.play.R;
import cn.renlenor.play.entry.RoomInfo;
import cn.renlenor.play.model.AppState;

public class SectionedGameListAdapter extends GameListAdapter implements SectionIndexer {
    private int[] sectionStarts;
    private RoomInfo[] sectors;

    public SectionedGameListAdapter(Context context) {
        super(context);
        // Makes the base class sort the list in caption mode.
        this.captionMode = true;
        String[] categories = context.getResources().getStringArray(R.array.my_noninst_sectors);
        this.sectionStarts = new int[categories.length];
        this.sectors = new RoomInfo[categories.length];
        for (int i = 0; i < categories.length; i++) {
            // -1 marks a caption not yet located; notifyDataSetChanged fills in real positions.
            this.sectionStarts[i] = -1;
            this.sectors[i] = AppState.getRoomList().getOrCreate(i - 200);
            this.sectors[i].status = i + 1;
            this.sectors[i].result = categories[i];
        }
    }

    public RoomInfo[] getSectors() {
        return this.sectors;
    }

	@Override
    protected int getItemLayout(int position) {
        return getItemViewType(position) == 0 ? R.layout.game_list_item : R.layout.game_list_item_caption;
    }

	@Override
    public int getItemViewType(int position) {
        return getItemId(position) > 0 ? 0 : 1;
    }

	@Override
    public int getPositionForSection(int sectionIndex) {
        return this.sectionStarts[sectionIndex];
    }

	@Override
    public int getSectionForPosition(int position) {
        // Returns the last section whose start lies strictly before position. With starts 0, 4 and
        // 9, position 4 gives section 0 and position 5 gives section 1. Position 0 matches none
        // and falls through to 0.
        for (int i = this.sectionStarts.length - 1; i > -1; i--) {
            if (position > this.sectionStarts[i]) {
                return i;
            }
        }
        return 0;
    }

	@Override
    public Object[] getSections() {
        return getSectors();
    }

	@Override
    public int getViewTypeCount() {
        return 2;
    }

	@Override
    public void notifyDataSetChanged() {
        for (RoomInfo sector : this.sectors) {
            AppState.getRoomList().addOrUpdate(sector);
        }
        for (int i = 0; i < this.games.size(); i++) {
            RoomInfo game = (RoomInfo) this.games.get(i);
            // Ids below -150 count as captions, and id + 200 is the section index, so id -198
            // lands in slot 2.
            if (game.gameId < -150) {
                this.sectionStarts[game.gameId + 200] = i;
            }
        }
        // A caption not found keeps a smaller value and is raised to the start before it. For
        // example, 0, -1, 5 becomes 0, 0, 5.
        for (int i = 1; i < this.sectionStarts.length; i++) {
            if (this.sectionStarts[i] < this.sectionStarts[i - 1]) {
                this.sectionStarts[i] = this.sectionStarts[i - 1];
            }
        }
        super.notifyDataSetChanged();
    }
}
