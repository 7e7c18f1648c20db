/*
 * Shows SceneEvent items in a RecyclerView and picks one of five row layouts and holder classes
 * from each event's getViewType(). getItemViewType reads the event through the bounds-checked
 * getItem, and onCreateViewHolder switches on that type. setSceneEventList replaces the list and
 * addSceneEvent appends to it, and both post notifyDataSetChanged to the UI thread through the
 * Activity context. Each holder sets up its widgets in its constructor. Time and idle rows open a
 * 24-hour TimePickerDialog and write the chosen hour and minute into two text views. Distance and
 * temperature rows fill their spinners from string-array resources.
 */
package com.braririo.android.kiwigarden.iot.scene;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.model.iot.scene.SceneEvent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class IotSceneEventRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = IotSceneEventRecyclerAdapter.class.getSimpleName();

    /**
     * This must be an Activity, because both list setters cast it to reach runOnUiThread.
     */
    private Context mContext;
    /**
     * Held by reference. setSceneEventList swaps it, and addSceneEvent appends to whatever list is
     * held at that moment, including a list a caller passed in.
     */
    private List<SceneEvent> mSceneEventList;

    public IotSceneEventRecyclerAdapter(Context context) {
        this.mContext = context;
        this.mSceneEventList = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the five SceneEvent type constants below produce a holder; any other view type
        // leaves this null.
        RecyclerView.ViewHolder holder = null;
        View view;
        switch (viewType) {
            case SceneEvent.TYPE_DISTANCE:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_scene_event_distance, parent, false);
                holder = new DistanceViewHolder(view);
                break;
            case SceneEvent.TYPE_PASS:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_scene_event_pass, parent, false);
                holder = new PassViewHolder(view);
                break;
            case SceneEvent.TYPE_IDLE:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_scene_event_idle, parent, false);
                holder = new IdleViewHolder(view);
                break;
            case SceneEvent.TYPE_TIME:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_scene_event_time, parent, false);
                holder = new TimeViewHolder(view);
                break;
            case SceneEvent.TYPE_TEMPERATURE:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_scene_event_temperature, parent, false);
                holder = new TemperatureViewHolder(view);
                break;
        }
        return holder;
    }


    @Override
    public int getItemViewType(int position) {
        // The event's own type drives the layout choice, so it must match one of the constants
        // handled in onCreateViewHolder.
        return getItem(position).getViewType();
    }

    public SceneEvent getItem(int position) {
        // With three events, position 3 or -1 throws IllegalArgumentException here instead of
        // reaching the list.
        if (position < 0 || position >= getItemCount()) {
            throw new IllegalArgumentException("Item position is out of adapter's range");
        }
        return mSceneEventList.get(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return mSceneEventList.size();
    }

    public void setSceneEventList(List<SceneEvent> sceneEventList) {
        mSceneEventList = sceneEventList;
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    public void addSceneEvent(SceneEvent sceneEvent) {
        // The append happens on the caller's thread, before the refresh is posted. The whole data
        // set is refreshed, not just the new position.
        mSceneEventList.add(sceneEvent);
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Each time row has its own calendar and picker dialog, built once when the holder is created
     * and kept while the holder is recycled.
     */
    public static class TimeViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.scene_event_time_hour_textView)
        TextView mSceneEventTimeHourTextView;

        @BindView(R.id.scene_event_time_minute_textView)
        TextView mSceneEventTimeMinuteTextView;

        @BindView(R.id.scene_event_time_layout)
        LinearLayout mTimeRootLayout;


        private Context mContext;
        private GregorianCalendar mCalendar;
        private TimePickerDialog mTimePickerDialog;

        public TimeViewHolder(View itemView) {
            super(itemView);
            this.mContext = itemView.getContext();
            // The bind must come first, because the dialog callback and the click listener below
            // use the bound views.
            ButterKnife.bind(this, itemView);

            // Captures the current time once, so the dialog's initial time is the holder's
            // creation time. A holder made at 14:05 opens its picker at 14:05.
            mCalendar = new GregorianCalendar();
            mTimePickerDialog = new TimePickerDialog(mContext, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    // String.valueOf adds no zero padding: picking 9:05 shows "9" and "5". The
                    // final true argument below requests the 24-hour picker.
                    mSceneEventTimeHourTextView.setText(String.valueOf(hourOfDay));
                    mSceneEventTimeMinuteTextView.setText(String.valueOf(minute));
                }
            }, mCalendar.get(Calendar.HOUR_OF_DAY), mCalendar.get(Calendar.MINUTE), true);

            // A tap anywhere on the row's root layout opens the picker.
            mTimeRootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTimePickerDialog.show();
                }
            });
        }


    }

    /**
     * Follows the same picker pattern as TimeViewHolder, but writes into the idle row's own hour
     * and minute views.
     */
    public static class IdleViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.scene_event_idle_hour_textView)
        TextView mSceneEventIdleHourTextView;

        @BindView(R.id.scene_event_idle_minute_textView)
        TextView mSceneEventIdleMinuteTextView;

        @BindView(R.id.scene_event_idle_layout)
        LinearLayout mIdleRootLayout;

        private Context mContext;
        private GregorianCalendar mCalendar;
        private TimePickerDialog mTimePickerDialog;

        public IdleViewHolder(View itemView) {
            super(itemView);
            this.mContext = itemView.getContext();
            ButterKnife.bind(this, itemView);

            // The initial picker time is the time at which this holder was created.
            mCalendar = new GregorianCalendar();
            mTimePickerDialog = new TimePickerDialog(mContext, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    // Written without zero padding: 7:03 shows "7" and "3".
                    mSceneEventIdleHourTextView.setText(String.valueOf(hourOfDay));
                    mSceneEventIdleMinuteTextView.setText(String.valueOf(minute));
                }
            }, mCalendar.get(Calendar.HOUR_OF_DAY), mCalendar.get(Calendar.MINUTE), true);

            mIdleRootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTimePickerDialog.show();
                }
            });
        }
    }

    public static class PassViewHolder extends RecyclerView.ViewHolder {

        public PassViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Fills the people, distance and range spinners from string-array resources as soon as the row
     * is created.
     */
    public static class DistanceViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.scene_event_distance_people_spinner)
        Spinner mSceneEventDistancePeopleSpinner;

        @BindView(R.id.scene_event_distance_distance_spinner)
        Spinner mSceneEventDistanceDistanceSpinner;

        @BindView(R.id.scene_event_distance_range_spinner)
        Spinner mSceneEventDistanceRangeSpinner;

        private Context mContext;

        public DistanceViewHolder(View itemView) {
            super(itemView);
            this.mContext = itemView.getContext();
            ButterKnife.bind(this, itemView);

            // This must run after the bind; before it, the spinner fields are null.
            setSpinners();
        }

        private void setSpinners() {
            // createFromResource uses simple_spinner_dropdown_item for both the closed spinner and
            // its drop-down list, because no separate drop-down layout is set.
            ArrayAdapter<CharSequence> sceneEventDistancePeopleList = ArrayAdapter.createFromResource(mContext, R.array.scene_events_distance_people, android.R.layout.simple_spinner_dropdown_item);
            mSceneEventDistancePeopleSpinner.setAdapter(sceneEventDistancePeopleList);

            ArrayAdapter<CharSequence> sceneEventDistanceDistanceList = ArrayAdapter.createFromResource(mContext, R.array.scene_events_distance_distance, android.R.layout.simple_spinner_dropdown_item);
            mSceneEventDistanceDistanceSpinner.setAdapter(sceneEventDistanceDistanceList);

            ArrayAdapter<CharSequence> sceneEventDistanceRangeList = ArrayAdapter.createFromResource(mContext, R.array.scene_events_distance_range, android.R.layout.simple_spinner_dropdown_item);
            mSceneEventDistanceRangeSpinner.setAdapter(sceneEventDistanceRangeList);
        }
    }

    /**
     * Fills the temperature and range spinners from string-array resources when the row is
     * created.
     */
    public static class TemperatureViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.scene_event_temperature_temperature_spinner)
        Spinner mSceneEventTemperatureTemperatureSpinner;

        @BindView(R.id.scene_event_temperature_range_spinner)
        Spinner mSceneEventTemperatureRangeSpinner;

        private Context mContext;

        public TemperatureViewHolder(View itemView) {
            super(itemView);
            this.mContext = itemView.getContext();
            ButterKnife.bind(this, itemView);

            // Spinners are filled only after the bind, because until then the fields are null.
            setSpinners();
        }

        private void setSpinners() {

            // The same dropdown item layout serves both the closed spinner and its list.
            ArrayAdapter<CharSequence> sceneEventTemperatureTemperatureList = ArrayAdapter.createFromResource(mContext, R.array.scene_events_temperature_temperature, android.R.layout.simple_spinner_dropdown_item);
            mSceneEventTemperatureTemperatureSpinner.setAdapter(sceneEventTemperatureTemperatureList);

            ArrayAdapter<CharSequence> sceneEventTemperatureRangeList = ArrayAdapter.createFromResource(mContext, R.array.scene_events_temperature_range, android.R.layout.simple_spinner_dropdown_item);
            mSceneEventTemperatureRangeSpinner.setAdapter(sceneEventTemperatureRangeList);
        }
    }

}
