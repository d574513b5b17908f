package d.n.a.n;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

/**
 * Holds back image loading while a list scrolls and lets it go on once the list rests.
 */
public class ScrollListener extends RecyclerView.OnScrollListener {
    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        // Dragging and settling both hold loads back; only the application-level request manager
        // is paused, so loads started through an Activity's manager go on.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            Glide.with(recyclerView.getContext().getApplicationContext()).resumeRequests();
        } else {
            Glide.with(recyclerView.getContext().getApplicationContext()).pauseRequests();
        }
    }
}
