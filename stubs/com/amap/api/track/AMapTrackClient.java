// Stand-in for AMap's track service client (com.amap.api.track, not served by any registry): keeps
// terminals and tracks in memory for the whole process, gathers Android LocationManager GPS fixes
// into the current track while gathering is on, and answers distances from the gathered fixes.
// Listeners are called on the main thread with the status codes the app branches on.
package com.amap.api.track;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.track.query.model.AddTerminalRequest;
import com.amap.api.track.query.model.AddTerminalResponse;
import com.amap.api.track.query.model.AddTrackRequest;
import com.amap.api.track.query.model.AddTrackResponse;
import com.amap.api.track.query.model.DistanceRequest;
import com.amap.api.track.query.model.DistanceResponse;
import com.amap.api.track.query.model.OnTrackListener;
import com.amap.api.track.query.model.QueryTerminalRequest;
import com.amap.api.track.query.model.QueryTerminalResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Status codes: startTrack 2005 started / 2006 already started; stopTrack 2014; startGather 2010
 * started / 2009 already gathering / 2008 not possible (track service not started, or no location
 * updates); stopGather 2013. The service state (started, gathering, current track) is one per
 * process, shared by all clients; stopTrack resets it.
 */
public class AMapTrackClient {

    /** serviceId + "/" + terminal name -> terminal id */
    private static final Map<String, Long> terminals = new HashMap<String, Long>();
    /** serviceId + "/" + terminal id + "/" + track id -> gathered fixes {time, lat, lng} */
    private static final Map<String, List<double[]>> tracks = new HashMap<String, List<double[]>>();
    private static long lastId = 0;

    private static boolean trackStarted;
    private static long serviceId;
    private static long terminalId;
    private static long trackId;
    private static LocationManager gatherManager;
    private static LocationListener gatherListener;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());

    public AMapTrackClient(Context context) {
        this.context = context;
    }

    public static boolean isTrackStarted() {
        return trackStarted;
    }

    public static boolean isGathering() {
        return gatherListener != null;
    }

    /**
     * Not used: every fix the GPS provider delivers is gathered.
     */
    public void setInterval(int gatherInterval, int packInterval) {
    }

    /**
     * Not used: fixes are kept in memory without a limit.
     */
    public void setCacheSize(int size) {
    }

    /**
     * The track that the following fixes go to.
     */
    public void setTrackId(long id) {
        trackId = id;
    }

    public void startTrack(TrackParam param, final OnTrackLifecycleListener listener) {
        final int status;
        if (trackStarted) {
            status = 2006;
        } else {
            trackStarted = true;
            serviceId = param.getServiceId();
            terminalId = param.getTerminalId();
            if (param.getTrackId() != 0) {
                trackId = param.getTrackId();
            }
            status = 2005;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onStartTrackCallback(status, status == 2005 ? "启动服务成功" : "服务已经启动");
            }
        });
    }

    /**
     * Stops the track service, and the gathering with it.
     */
    public void stopTrack(TrackParam param, final OnTrackLifecycleListener listener) {
        removeGatherListener();
        trackStarted = false;
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onStopTrackCallback(2014, "停止服务成功");
            }
        });
    }

    public void startGather(final OnTrackLifecycleListener listener) {
        int status;
        String msg;
        if (!trackStarted) {
            status = 2008;
            msg = "轨迹服务未启动";
        } else if (gatherListener != null) {
            status = 2009;
            msg = "定位采集已经开启";
        } else {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            LocationListener ll = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    String key = serviceId + "/" + terminalId + "/" + trackId;
                    List<double[]> points = tracks.get(key);
                    if (points == null) {
                        points = new ArrayList<double[]>();
                        tracks.put(key, points);
                    }
                    points.add(new double[]{System.currentTimeMillis(), location.getLatitude(), location.getLongitude()});
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
            try {
                lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, ll, Looper.getMainLooper());
                gatherManager = lm;
                gatherListener = ll;
                status = 2010;
                msg = "定位采集开启成功";
            } catch (RuntimeException e) { // no location permission or no GPS provider
                status = 2008;
                msg = "定位采集开启失败: " + e;
            }
        }
        final int s = status;
        final String m = msg;
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onStartGatherCallback(s, m);
            }
        });
    }

    public void stopGather(final OnTrackLifecycleListener listener) {
        removeGatherListener();
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onStopGatherCallback(2013, "定位采集停止成功");
            }
        });
    }

    private static void removeGatherListener() {
        if (gatherListener != null) {
            gatherManager.removeUpdates(gatherListener);
            gatherListener = null;
            gatherManager = null;
        }
    }

    public void queryTerminal(QueryTerminalRequest request, final OnTrackListener listener) {
        Long tid = terminals.get(request.getServiceId() + "/" + request.getTerminalName());
        final QueryTerminalResponse response = new QueryTerminalResponse(true, null, tid == null ? 0 : tid);
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryTerminalCallback(response);
            }
        });
    }

    public void addTerminal(AddTerminalRequest request, final OnTrackListener listener) {
        String key = request.getServiceId() + "/" + request.getTerminalName();
        final AddTerminalResponse response;
        if (terminals.containsKey(key)) {
            response = new AddTerminalResponse(false, "终端已存在", terminals.get(key));
        } else {
            long tid = ++lastId;
            terminals.put(key, tid);
            response = new AddTerminalResponse(true, null, tid);
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onCreateTerminalCallback(response);
            }
        });
    }

    /**
     * Creates an empty track with a new id under the terminal.
     */
    public void addTrack(AddTrackRequest request, final OnTrackListener listener) {
        final AddTrackResponse response;
        if (terminals.containsValue(request.getTerminalId())) {
            tracks.put(request.getServiceId() + "/" + request.getTerminalId() + "/" + (++lastId), new ArrayList<double[]>());
            response = new AddTrackResponse(true, null);
        } else {
            response = new AddTrackResponse(false, "终端不存在");
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onAddTrackCallback(response);
            }
        });
    }

    /**
     * Sum of the distances (metres) between consecutive fixes of the track gathered between the
     * start and end times; 0 for a track without fixes.
     */
    public void queryDistance(DistanceRequest request, final OnTrackListener listener) {
        final DistanceResponse response;
        if (terminals.containsValue(request.getTerminalId())) {
            List<double[]> points = tracks.get(request.getServiceId() + "/" + request.getTerminalId() + "/" + request.getTrackId());
            double distance = 0;
            double[] previous = null;
            float[] result = new float[1];
            if (points != null) {
                for (double[] p : points) {
                    if (p[0] < request.getStartTime() || p[0] > request.getEndTime()) {
                        continue;
                    }
                    if (previous != null) {
                        Location.distanceBetween(previous[1], previous[2], p[1], p[2], result);
                        distance += result[0];
                    }
                    previous = p;
                }
            }
            response = new DistanceResponse(true, null, distance);
        } else {
            response = new DistanceResponse(false, "终端不存在", 0);
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onDistanceCallback(response);
            }
        });
    }
}
