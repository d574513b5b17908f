/*
 * Presents program items (YhContent) as timeline cards in a leanback list and gives each card one
 * of three looks. Focus scales the card to 1.1 with focus colors and a marquee title. Crumb is
 * unscaled with the default background and normal text color, and normal is unscaled with the
 * unfocused colors. Three positions are shared by the focus handlers and onBindViewHolder:
 * focusPosition picks the card drawn as crumb, curPlayingPosition shows the rhythm view, and
 * curLivingPosition shows the live label. init must run before cards bind, because crumb reads
 * defaultBackground and normalTextColor, which only init sets. The host restyles cards that are
 * already bound through onFocusChange, parentLoseFocus and setCurPlayingPosition, which look them
 * up with getViewHolder.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qy.kktv.home.channel.RhythmView;
import com.qy.lekan.home.d.YhContent;

public class ProgramTimelinePresenter extends BaseListPresenter {
    private final Context context;
    /**
     * A single instance is shared by every card as its bubble background; the bubble view itself
     * is hidden in all three looks.
     */
    private final com.qy.kktv.home.view.BubbleDrawable bubbleDrawable;
    private final Drawable focusBackground;
    private final Drawable unfocusedBackground;
    private final int itemWidth;
    private final int itemHeight;
    private final int focusTextColor;
    private final int unfocusedTextColor;
    private Drawable defaultBackground;
    /**
     * Position of the card that last took focus; after clearSelection it is -1, so no bound card
     * matches it.
     */
    private int focusPosition;
    private int normalTextColor;
    private int curPlayingPosition;
    private int curLivingPosition;

    public ProgramTimelinePresenter(Context context) {
        this.context = context;
        Resources resources = context.getResources();
        this.itemWidth = (int) resources.getDimension(2131099767);
        this.itemHeight = (int) resources.getDimension(2131100071);
        int cornerRadius = (int) resources.getDimension(R.dimen.dp_12);
        int pointerWidth = (int) resources.getDimension(R.dimen.dp_20);
        int pointerHeight = (int) resources.getDimension(R.dimen.dp_22);
        this.bubbleDrawable = new com.qy.kktv.home.view.BubbleDrawable();
        // Zero bubble insets with only the dp_12 corner radius; the pointer is dp_20 wide and
        // dp_22 high.
        this.bubbleDrawable.setBubbleParams(0, 0, 0, 0, cornerRadius);
        this.bubbleDrawable.setPointerParams(pointerWidth, pointerHeight, 1);
        this.focusBackground = resources.getDrawable(R.drawable.bg_program_focus);
        this.unfocusedBackground = resources.getDrawable(R.drawable.bg_program_unfocus);
        resources.getColor(2131034368);
        this.focusTextColor = resources.getColor(R.color.c_14526c);
        this.unfocusedTextColor = resources.getColor(R.color.c_D1a2b);
        resources.getDrawable(R.drawable.bg_program_living);
    }

    public void init(boolean portrait, int playPosition, int livePosition) {
        Resources resources = this.context.getResources();
        this.bubbleDrawable.setBackgroundGradient(resources.getColor(R.color.kktv_set_select), resources.getColor(R.color.kktv_set_select), 0);
        this.defaultBackground = resources.getDrawable(R.drawable.bg_program);
        resources.getDrawable(R.drawable.bg_program_playing);
        this.normalTextColor = resources.getColor(R.color.c_ffffff);
        this.curPlayingPosition = playPosition;
        this.curLivingPosition = livePosition;
        // playPosition also seeds focusPosition, so the playing card is the one drawn as crumb
        // when it first binds.
        this.focusPosition = playPosition;
    }

    @Override
    protected androidx.leanback.widget.Presenter createItemPresenter() {
        return new ProgramAdapter();
    }

    public void onFocusChange(androidx.leanback.widget.Presenter.ViewHolder baseHolder, boolean hasFocus, int position) {
        if (baseHolder instanceof ProgramViewHolder) {
            ProgramViewHolder holder = (ProgramViewHolder) baseHolder;
            // Losing focus restores this card to normal and leaves focusPosition as it is.
            if (!hasFocus) {
                normal(holder);
                return;
            }
            focus(holder);
            // Only a move to a different position restyles the old card and stores the new
            // position; e.g. moving focus from 3 to 4 focuses card 4, sets card 3 to normal and
            // stores 4.
            if (position != this.focusPosition) {
                androidx.leanback.widget.Presenter.ViewHolder lastHolder = getViewHolder(this.focusPosition);
                if (lastHolder instanceof ProgramViewHolder) {
                    normal((ProgramViewHolder) lastHolder);
                }
                this.focusPosition = position;
            }
        }
    }

    public void clearSelection() {
        // With -1 no card matches in onBindViewHolder, so every card rebinds as normal.
        this.focusPosition = -1;
    }

    public void parentLoseFocus(androidx.leanback.widget.Presenter.ViewHolder baseHolder, boolean crumb) {
        if (baseHolder instanceof ProgramViewHolder) {
            ProgramViewHolder holder = (ProgramViewHolder) baseHolder;
            // true keeps the card marked as crumb while the list has no focus; false drops it to
            // normal.
            if (crumb) {
                crumb(holder);
            } else {
                normal(holder);
            }
        }
    }

    private void focus(ProgramViewHolder holder) {
        holder.bubbleView.setVisibility(View.GONE);
        holder.scaleContainer.setScaleX(1.1f);
        holder.scaleContainer.setScaleY(1.1f);
        holder.timeText.setTextColor(this.focusTextColor);
        holder.titleText.setTextColor(this.focusTextColor);
        com.qy.kktv.home.utils.TextViewUtils.setHorseRaceLamp(holder.titleText, true);
        holder.rhythmView.setItemBackgroundDrawable(this.focusBackground);
        holder.liveText.setTextColor(this.focusTextColor);
        holder.titleText.setSelected(true);
    }

    private void crumb(ProgramViewHolder holder) {
        holder.bubbleView.setVisibility(View.GONE);
        holder.scaleContainer.setScaleX(1.0f);
        holder.scaleContainer.setScaleY(1.0f);
        holder.timeText.setTextColor(this.normalTextColor);
        holder.titleText.setTextColor(this.normalTextColor);
        com.qy.kktv.home.utils.TextViewUtils.setHorseRaceLamp(holder.titleText, false);
        holder.rhythmView.setItemBackgroundDrawable(this.defaultBackground);
        holder.liveText.setTextColor(this.normalTextColor);
        holder.titleText.setSelected(false);
    }

    private void normal(ProgramViewHolder holder) {
        holder.bubbleView.setVisibility(View.GONE);
        holder.scaleContainer.setScaleX(1.0f);
        holder.scaleContainer.setScaleY(1.0f);
        holder.timeText.setTextColor(this.unfocusedTextColor);
        holder.titleText.setTextColor(this.unfocusedTextColor);
        com.qy.kktv.home.utils.TextViewUtils.setHorseRaceLamp(holder.titleText, false);
        holder.rhythmView.setItemBackgroundDrawable(this.unfocusedBackground);
        holder.liveText.setTextColor(this.unfocusedTextColor);
        holder.titleText.setSelected(false);
    }

    public void setCurPlayingPosition(int position) {
        // The same position returns without touching any view.
        if (position == this.curPlayingPosition) {
            return;
        }
        // The old playing card hides the rhythm view and gets its live label back if it is also
        // the living card; e.g. with playing and living both at 2, moving to 5 shows the live
        // label on card 2 and the rhythm view on card 5.
        androidx.leanback.widget.Presenter.ViewHolder holder = getViewHolder(this.curPlayingPosition);
        if (holder instanceof ProgramViewHolder) {
            ProgramViewHolder programViewHolder = (ProgramViewHolder) holder;
            programViewHolder.rhythmView.setVisibility(View.GONE);
            if (this.curPlayingPosition == this.curLivingPosition) {
                programViewHolder.liveText.setVisibility(View.VISIBLE);
            }
        }
        androidx.leanback.widget.Presenter.ViewHolder currentHolder = getViewHolder(position);
        if (currentHolder instanceof ProgramViewHolder) {
            ProgramViewHolder programViewHolder = (ProgramViewHolder) currentHolder;
            programViewHolder.rhythmView.setVisibility(View.VISIBLE);
            programViewHolder.liveText.setVisibility(View.GONE);
        }
        this.curPlayingPosition = position;
    }

    public int getCurPlayingPosition() {
        return this.curPlayingPosition;
    }

    public void setCurLivingPosition(int position) {
        // Only stores the position; bound cards show the change on their next bind or the next
        // playing-position switch.
        this.curLivingPosition = position;
    }

    /**
     * Looks up the six subviews of item_timeline once, so binding and restyling reuse them.
     */
    static class ProgramViewHolder extends androidx.leanback.widget.Presenter.ViewHolder {
        private final View bubbleView;
        private final FrameLayout scaleContainer;
        private final TextView timeText;
        private final RhythmView rhythmView;
        private final TextView liveText;
        private final TextView titleText;

        public ProgramViewHolder(View itemView) {
            super(itemView);

            this.bubbleView = itemView.findViewById(R.id.bubble_image);
            this.scaleContainer = itemView.findViewById(R.id.scale_container);
            this.timeText = itemView.findViewById(R.id.time_text);
            this.rhythmView = itemView.findViewById(R.id.rhythm_view);
            this.liveText = itemView.findViewById(R.id.live_text);
            this.titleText = itemView.findViewById(R.id.title_text);
        }
    }

    private class ProgramAdapter extends androidx.leanback.widget.Presenter {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent) {
            View itemView = LayoutInflater.from(ProgramTimelinePresenter.this.context).inflate(R.layout.item_timeline, parent, false);
            // Forces every card to itemWidth by itemHeight and creates params when the inflated
            // view has none.
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            if (params == null) {
                params = new ViewGroup.LayoutParams(ProgramTimelinePresenter.this.itemWidth, ProgramTimelinePresenter.this.itemHeight);
            } else {
                params.width = ProgramTimelinePresenter.this.itemWidth;
                params.height = ProgramTimelinePresenter.this.itemHeight;
            }

            itemView.setLayoutParams(params);
            return new ProgramViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, Object item) {
            if (holder instanceof ProgramViewHolder && item instanceof YhContent) {
                ProgramViewHolder programViewHolder = (ProgramViewHolder) holder;
                YhContent epg = (YhContent) item;
                programViewHolder.bubbleView.setBackground(ProgramTimelinePresenter.this.bubbleDrawable);
                // Shows the start time and the end time; e.g. a play time of 08:00 and an end time
                // formatted as 09:30 read 08:00-09:30.
                programViewHolder.timeText.setText(String.format("%s-%s", epg.getPlayTime(), com.qy.kktv.home.utils.DateUtils.getDateStr(epg.getEndTime(), "HH:mm")));
                programViewHolder.titleText.setText(epg.getTitle());
                int position = ProgramTimelinePresenter.this.getPosition(item);
                // The playing card takes precedence over the living one: it shows the rhythm view
                // and never the live label.
                if (position == ProgramTimelinePresenter.this.curPlayingPosition) {
                    programViewHolder.rhythmView.setVisibility(View.VISIBLE);
                    programViewHolder.liveText.setVisibility(View.GONE);
                } else {
                    programViewHolder.rhythmView.setVisibility(View.GONE);
                    if (position == ProgramTimelinePresenter.this.curLivingPosition) {
                        programViewHolder.liveText.setVisibility(View.VISIBLE);
                    } else {
                        programViewHolder.liveText.setVisibility(View.GONE);
                    }
                }
                // A focused card that is bound again is drawn as crumb, not focus; the full focus
                // look only comes from onFocusChange.
                if (position == ProgramTimelinePresenter.this.focusPosition) {
                    ProgramTimelinePresenter.this.crumb(programViewHolder);
                } else {
                    ProgramTimelinePresenter.this.normal(programViewHolder);
                }
            }
        }

        @Override
        public void onUnbindViewHolder(ViewHolder holder) {
        }
    }
}
