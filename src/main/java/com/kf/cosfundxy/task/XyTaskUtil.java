/*
 * Sends requests to a server for user profiles, follows, comments, favorites and videos, one
 * static method per operation. Each method clears and refills the one shared parameter map, builds
 * an XYBaseTask from it with a request code string and an OnDataExecuteLinsne listener, and then
 * calls statTask(). The listener's onResult gets the raw result string and a Gson instance. Some
 * methods decode the string as a JSON array of entities and hand on the whole list or its first
 * element; the others pass the raw string to the caller's OnTaskEnd. Every onErro path forwards
 * the code to err(), in two methods after a toast.
 */
package com.kf.cosfundxy.task;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kf.cosfundxy.enetity.Hot;
import com.kf.cosfundxy.enetity.Ping;
import com.kf.cosfundxy.enetity.Special;
import com.kf.cosfundxy.enetity.UserEntity;
import com.kf.cosfundxy.enetity.XYMessage;
import com.kf.cosfundxy.util.ToastUtil;
import com.kf.cosfundxy.util.UserUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Every public method is static and returns void, so results reach the caller only through the
 * OnTaskEnd passed in; the only state kept here is mParams.
 */
public class XyTaskUtil {

    /**
     * Completion callback supplied by the caller: end() receives the success value and err()
     * receives the error code string from the task. Because it is an abstract class rather than an
     * interface, it also carries the dataCount state.
     */
    public static abstract class OnTaskEnd<T> {
        public abstract void end(T t);

        public abstract void err(String code);

        /**
         * Starts at 0 and changes only through setDataCount. A callback instance reused across
         * requests keeps the last count that was set until it is overwritten.
         */
        public int dataCount = 0;

        /**
         * Returns dataCount despite the name. For callbacks passed to any method other than the
         * two list methods that set it, the value stays 0.
         */
        public int getData() {
            return dataCount;
        }

        public void setDataCount(int count) {// for list
            dataCount = count;
        }
    }

    /**
     * Single map shared by every method in this class. Each method clears and refills it just
     * before constructing its task, and the same instance is passed to every XYBaseTask
     * constructor.
     */
    private static HashMap<String, Object> mParams = new HashMap<String, Object>();

    public static void UpDataUser(final Context context, UserEntity user,
                                  final OnTaskEnd<String> end) {
        // Clearing first drops keys left over from whichever method ran last, such as "page" or
        // "videoid", which this request does not send.
        mParams.clear();
        // The userid key is filled from getUserName() here, whereas the other methods use
        // getUserId().
        mParams.put("userid", user.getUserName());
        mParams.put("nickname", user.getNickname());
        mParams.put("describe", user.getDescribe());
        // Gender and age are appended to "" so they enter the map as strings. In the list methods,
        // page and size go in as Integer objects instead.
        mParams.put("gender", user.getGender() + "");
        mParams.put("age", user.getAge() + "");
        mParams.put("email", user.getEmail());
        mParams.put("headimg", user.getHeadImg());
        // Each method passes its own request code string as the third argument; the listener
        // decides how the result string is treated.
        XYBaseTask xyBaseTask = new XYBaseTask(context, mParams, "106",
                new OnDataExecuteLinsne() {

                    // onStata is empty in every task in this class, so nothing runs at that stage.
                    @Override
                    public void onStata() {
                    }

                    // dataCount is ignored here. result is the payload string, and gson is the
                    // instance passed back for decoding it.
                    @Override
                    public void onResult(String result, Gson gson,
                                         int dataCount) {
                        // Expects the result to be a JSON array whose first element is the updated
                        // user. An empty array makes get(0) throw IndexOutOfBoundsException before
                        // anything is saved.
                        ArrayList<UserEntity> userlist = gson.fromJson(result,
                                new TypeToken<ArrayList<UserEntity>>() {
                                }.getType());
                        UserEntity user = userlist.get(0);
                        // The server's copy of the user is stamped with the current time in
                        // milliseconds and saved through UserUtil before end() is called. The
                        // caller still receives the raw result string, not the parsed entity.
                        user.setSeveTime(System.currentTimeMillis());
                        UserUtil.saveUser(context, user);
                        end.end(result);
                    }

                    @Override
                    public void onErro(String code) {
                        end.err(code);
                    }
                });
        xyBaseTask.statTask();
    }

    /**
     * Fetches one user as seen by the viewer currentuid. currentuid must not be null, because
     * equals() is called on it.
     */
    public static void GetUser(final Context context, String userId,
                               String currentuid, final OnTaskEnd<UserEntity> end) {
        mParams.clear();
        mParams.put("userid", userId);
        mParams.put("currentuid", currentuid);
        // When viewer and target are the same, the earlier put is overwritten with "0", the value
        // the two-argument overload always sends. Example: ("42", "42") sends userid 42 with
        // currentuid 0, while ("42", "7") sends currentuid 7.
        if (currentuid.equals(userId)) {
            mParams.put("currentuid", "0");
        }
        XYBaseTask xyBaseTask = new XYBaseTask(context, mParams, "1400",
                new OnDataExecuteLinsne() {

                    @Override
                    public void onStata() {
                    }

                    @Override
                    public void onResult(String result, Gson gson,
                                         int dataCount) {
                        ArrayList<UserEntity> userlist = gson.fromJson(result,
                                new TypeToken<ArrayList<UserEntity>>() {
                                }.getType());
                        // Only the first element of the decoded array reaches the caller, so an
                        // empty array throws from get(0).
                        end.end(userlist.get(0));
                    }

                    @Override
                    public void onErro(String code) {
                        end.err(code);
                    }
                });
        xyBaseTask.statTask();
    }

    /**
     * Uses the same request code as the overload above but always sends currentuid "0". That
     * matches calling the other overload with currentuid equal to userId.
     */
    public static void GetUser(final Context context, String userId,
                               final OnTaskEnd<UserEntity> end) {
        mParams.clear();
        mParams.put("userid", userId);
        mParams.put("currentuid", "0");
        XYBaseTask xyBaseTask = new XYBaseTask(context, mParams, "1400",
                new OnDataExecuteLinsne() {

                    @Override
                    public void onStata() {
                    }

                    @Override
                    public void onResult(String result, Gson gson,
                                         int dataCount) {
                        ArrayList<UserEntity> userlist = gson.fromJson(result,
                                new TypeToken<ArrayList<UserEntity>>() {
                                }.getType());
                        end.end(userlist.get(0));
                    }

                    @Override
                    public void onErro(String code) {
                        end.err(code);
                    }
                });
        xyBaseTask.statTask();
    }

    /**
     * Follows userId on behalf of the locally stored user, whose id UserUtil reads at call time.
     * On success the raw result string is passed through.
     */
    public static void ConcernUser(final Context context, String userId,
                                   final OnTaskEnd<String> end) {
        mParams.clear();
        // beuserid carries the target user and userid the acting local user. DeleteConcernUser
        // sends the same two keys under a different request code.
        mParams.put("beuserid", userId);
        mParams.put("userid", UserUtil.getUserId(context));
        XYBaseTask xyBaseTask = new XYBaseTask(context, mParams, "1355",
                new OnDataExecuteLinsne() {

                    @Override
                    public void onStata() {
                    }

                    @Override
                    public void onResult(String result, Gson gson,
                                         int dataCount) {
                        end.end(result);
                    }

                    @Override
                    public void onErro(String code) {
                        // Code 110 is a repeat follow; its toast is shown before err() is called.
                        if (code.equals("110")) {
                            ToastUtil.show(context, "已关注过，不能重复关注TA");
                        }
                        end.err(code);
                    }
                });
        xyBaseTask.statTask();
    }

    /**
     * Reverse of ConcernUser, with identical parameters but a different request code.
     */
    public static void DeleteConcernUser(final Context context, String userId,
                                         final OnTaskEnd<String> end) {
        mParams.clear();
        mParams.put("beuserid", userId);
        mParams.put("userid", UserUtil.getUserId(context));
        XYBaseTask xyBaseTask = new XYBaseTask(context, mParams, "1365",
                new OnDataExecuteLinsne() {

                    @Override
                    public void onStata() {
                    }

                    @Override
                    public void onResult(String result, Gson gson,
                                         int dataCount) {
                        end.end(result);
                    }

                    @Override
                    public void onErro(String code) {
                        // Unlike ConcernUser, every error here shows the same unfollow-failure
                        // toast whatever the code is, and then reaches err().
                        ToastUtil.show(context, "取消关注失败");
                        end.err(code);
                    }
                });
        xyBaseTask.statTask();
    }

    /**
     * Loads one page of 20 users for userId. type picks the request code: 1 gives "1357", and any
     * other value, including 0, gives "1356".
     */
    public static void GetFansorFand(Context context, String userId, int type,
                                     int page, final OnTaskEnd<ArrayList<UserEntity>> end) {
        mParams.clear();
        mParams.put("userid", userId);
        mParams.put("page", page);
        mParams.put("size", 20);
        String partid = "1356";
        if (type == 1) {
            partid = "1357";
        }
        XYBaseTask xyBaseTask = new XYBaseTask(context, mParams, partid,
                new OnDataExecuteLinsne() {

                    @Override
                    public void onStata() {
                    }

                    @Override
                    public void onResult(String result, Gson gson,
                                         int dataCount) {
                        ArrayList<UserEntity> userlist = gson.fromJson(result,
                                new TypeToken<ArrayList<UserEntity>>() {
                                }.getType());
                        // The full decoded list is passed on. The server's dataCount is not stored
                        // here, so end.getData() keeps its previous value.
                        end.end(userlist);
                    }

                    @Override
                    public void onErro(String code) {
                        end.err(code);
                    }
                });
        xyBaseTask.statTask();
    }

    /**
     * Posts content as a comment on videoId. The commenter's id, avatar and nickname come from
     * user, and the separate userId parameter is sent as beuserid.
     */
    public static void PingVideo(final Context context, UserEntity user,
                                 String videoId, String content, String userId,
                                 final OnTaskEnd<String> end) {
        mParams.clear();
        mParams.put("userid", user.getUserId());
        mParams.put("headimg", user.getHeadImg());
        mParams.put("nickname", user.getNickname());
        mParams.put("videoid", videoId);
        mParams.put("beuserid", userId);
        mParams.put("comment", content);
        XYBaseTask xyBaseTask = new XYBaseTask(context, mParams, "1353",
                new OnDataExecuteLinsne() {

                    @Override
                    public void onStata() {
                    }

                    @Override
                    public void onResult(String result, Gson gson,
                                         int dataCount) {
                        end.end(result);
                    }

                    @Override
                    public void onErro(String code) {
                        end.err(code);
                    }
                });
        xyBaseTask.statTask();
    }

    /**
     * Fetches one page of 20 Ping entries for a video, decoded from the result array and handed
     * over whole.
     */
    public static void GetVideoLeveList(Context context, String videoid,
                                        int page, final OnTaskEnd<ArrayList<Ping>> end) {
        mParams.clear();
        mParams.put("videoid", videoid);
        mParams.put("page", page);
        mParams.put("size", 20);
        XYBaseTask xyBaseTask = new XYBaseTask(context, mParams, "1354",
                new OnDataExecuteLinsne() {

                    @Override
                    public void onStata() {
                    }

                    @Override
                    public void onResult(String result, Gson gson,
                                         int dataCount) {
                        ArrayList<Ping> userlist = gson.fromJson(result,
                                new TypeToken<ArrayList<Ping>>() {
                                }.getType());
                        end.end(userlist);
                    }

                    @Override
                    public void onErro(String code) {
                        end.err(code);
                    }
                });
        xyBaseTask.statTask();
    }

    /**
     * Requests a single video as seen by user. The first Hot in the returned array is passed on,
     * so the array must not be empty.
     */
    public static void GetUserVideo(Context context, String videoid,
                                    UserEntity user, final OnTaskEnd<Hot> end) {
        mParams.clear();
        mParams.put("videoid", videoid);
        mParams.put("userid", user.getUserId());
        XYBaseTask xyBaseTask = new XYBaseTask(context, mParams, "1352",
                new OnDataExecuteLinsne() {

                    @Override
                    public void onStata() {
                    }

                    @Override
                    public void onResult(String result, Gson gson,
                                         int dataCount) {
                        ArrayList<Hot> userlist = gson.fromJson(result,
                                new TypeToken<ArrayList<Hot>>() {
                                }.getType());
                        end.end(userlist.get(0));
                    }

                    @Override
                    public void onErro(String code) {
                        end.err(code);
                    }
                });
        xyBaseTask.statTask();
    }

    /**
     * Sends the video id, the acting user's id and beuserid. On success the raw result string is
     * the only value passed on.
     */
    public static void CollectVideo(final Context context, String videoid,
                                    UserEntity user, String beuserid,
                                    final OnTaskEnd<String> end) {
        mParams.clear();
        mParams.put("videoid", videoid);
        mParams.put("userid", user.getUserId());
        mParams.put("beuserid", beuserid);
        XYBaseTask xyBaseTask = new XYBaseTask(context, mParams, "1358",
                new OnDataExecuteLinsne() {

                    @Override
                    public void onStata() {
                    }

                    @Override
                    public void onResult(String result, Gson gson,
                                         int dataCount) {
                        end.end(result);
                    }

                    @Override
                    public void onErro(String code) {
                        end.err(code);
                    }
                });
        xyBaseTask.statTask();
    }

    /**
     * Unlike CollectVideo, the video id is sent under the key "id", not "videoid", and no beuserid
     * is sent.
     */
    public static void SelectCollectVideo(final Context context,
                                          String videoid, UserEntity user, final OnTaskEnd<String> end) {
        mParams.clear();
        mParams.put("id", videoid);
        mParams.put("userid", user.getUserId());
        XYBaseTask xyBaseTask = new XYBaseTask(context, mParams, "1361",
                new OnDataExecuteLinsne() {

                    @Override
                    public void onStata() {
                    }

                    @Override
                    public void onResult(String result, Gson gson,
                                         int dataCount) {
                        end.end(result);
                    }

                    @Override
                    public void onErro(String code) {
                        end.err(code);
                    }
                });
        xyBaseTask.statTask();
    }

    /**
     * Sends the video id and the user's id under its own request code. On success it yields the
     * raw result string.
     */
    public static void deleteZuopin(final Context context, String videoid,
                                    UserEntity user, final OnTaskEnd<String> end) {
        mParams.clear();
        mParams.put("videoid", videoid);
        mParams.put("userid", user.getUserId());
        XYBaseTask xyBaseTask = new XYBaseTask(context, mParams, "1363",
                new OnDataExecuteLinsne() {

                    @Override
                    public void onStata() {
                    }

                    @Override
                    public void onResult(String result, Gson gson,
                                         int dataCount) {
                        end.end(result);
                    }

                    @Override
                    public void onErro(String code) {
                        end.err(code);
                    }
                });
        xyBaseTask.statTask();
    }

    /**
     * currentuserid is fixed at "0" here. GetUserVideoList sends the stored local user id under
     * the same key.
     */
    public static void GetCollectList(Context context, UserEntity user,
                                      int page, final OnTaskEnd<ArrayList<Hot>> end) {
        mParams.clear();
        mParams.put("userid", user.getUserId());
        mParams.put("currentuserid", "0");
        mParams.put("page", page);
        mParams.put("size", 20);

        XYBaseTask xyBaseTask = new XYBaseTask(context, mParams, "1359",
                new OnDataExecuteLinsne() {

                    @Override
                    public void onStata() {
                    }

                    @Override
                    public void onResult(String result, Gson gson,
                                         int dataCount) {
                        ArrayList<Hot> userlist = gson.fromJson(result,
                                new TypeToken<ArrayList<Hot>>() {
                                }.getType());
                        // Only this method and GetUserVideoList pass the server's dataCount to the
                        // callback, before end() so that end() can read it.
                        end.setDataCount(dataCount);
                        end.end(userlist);
                    }

                    @Override
                    public void onErro(String code) {
                        end.err(code);
                    }
                });
        xyBaseTask.statTask();

    }

    /**
     * Sends the user's id, the video id and the reasons text. Nothing is decoded from the reply;
     * the raw string goes to end().
     */
    public static void BoomUser(final Context context, UserEntity user,
                                String videoid, String reasons, final OnTaskEnd<String> end) {
        mParams.clear();
        mParams.put("userid", user.getUserId());
        mParams.put("videoid", videoid);
        mParams.put("reasons", reasons);
        XYBaseTask xyBaseTask = new XYBaseTask(context, mParams, "1402",
                new OnDataExecuteLinsne() {

                    @Override
                    public void onStata() {
                    }

                    @Override
                    public void onResult(String result, Gson gson,
                                         int dataCount) {
                        end.end(result);
                    }

                    @Override
                    public void onErro(String code) {
                        end.err(code);
                    }
                });
        xyBaseTask.statTask();

    }

    /**
     * Despite the name, decodes XYMessage entries, one page of 20 per call for userid. The
     * server's dataCount is not stored.
     */
    public static void GetUserList(final Context context, String userid,
                                   int page, final OnTaskEnd<ArrayList<XYMessage>> end) {
        mParams.clear();
        mParams.put("userid", userid);
        mParams.put("page", page);
        mParams.put("size", 20);
        XYBaseTask xyBaseTask = new XYBaseTask(context, mParams, "1401",
                new OnDataExecuteLinsne() {

                    @Override
                    public void onStata() {
                    }

                    @Override
                    public void onResult(String result, Gson gson,
                                         int dataCount) {
                        ArrayList<XYMessage> userlist = gson.fromJson(result,
                                new TypeToken<ArrayList<XYMessage>>() {
                                }.getType());
                        end.end(userlist);
                    }

                    @Override
                    public void onErro(String code) {
                        end.err(code);
                    }
                });
        xyBaseTask.statTask();

    }

    /**
     * Pages through userid's videos, 20 per page. The local user's id, read from UserUtil at call
     * time, is sent as currentuserid.
     */
    public static void GetUserVideoList(final Context context, String userid,
                                        int page, final OnTaskEnd<ArrayList<Hot>> end) {
        mParams.clear();
        mParams.put("userid", userid);
        mParams.put("currentuserid", UserUtil.getUserId(context));
        mParams.put("page", page);
        mParams.put("size", 20);

        XYBaseTask xyBaseTask = new XYBaseTask(context, mParams, "1360",
                new OnDataExecuteLinsne() {

                    @Override
                    public void onStata() {
                    }

                    @Override
                    public void onResult(String result, Gson gson,
                                         int dataCount) {
                        ArrayList<Hot> userlist = gson.fromJson(result,
                                new TypeToken<ArrayList<Hot>>() {
                                }.getType());
                        end.setDataCount(dataCount);
                        end.end(userlist);
                    }

                    @Override
                    public void onErro(String code) {
                        end.err(code);
                    }
                });
        xyBaseTask.statTask();
    }

    /**
     * Passes on the first Special from the decoded array. A Special of this type is also what
     * UpdataVideo takes as input.
     */
    public static void GetSpecialInfo(Context context, String videoid,
                                      final OnTaskEnd<Special> end) {
        mParams.clear();
        mParams.put("videoid", videoid);
        XYBaseTask xyBaseTask = new XYBaseTask(context, mParams, "1302",
                new OnDataExecuteLinsne() {

                    @Override
                    public void onStata() {
                    }

                    @Override
                    public void onResult(String result, Gson gson,
                                         int dataCount) {
                        ArrayList<Special> userlist = gson.fromJson(result,
                                new TypeToken<ArrayList<Special>>() {
                                }.getType());
                        end.end(userlist.get(0));
                    }

                    @Override
                    public void onErro(String code) {
                        end.err(code);
                    }
                });
        xyBaseTask.statTask();
    }

    /**
     * Builds the update request from the Special's first video entry. getVideos() must be
     * non-empty.
     */
    public static void UpdataVideo(Context context, Special video,
                                   UserEntity user, String title, String fileName, String pa, String cover,
                                   final OnTaskEnd<String> end) {
        // The numeric ids are turned into strings with + "" before they are put into the map.
        mParams.clear();
        mParams.put("videoid", video.getVideoID() + "");
        mParams.put("id", video.getVideos().get(0).getID() + "");
        // partno is fixed at "2" and partall is sent empty. pa goes out as parta and fileName as
        // partb, the reverse of their order in the method signature.
        mParams.put("partno", "2");
        mParams.put("userid", user.getUserId());
        mParams.put("title", title);
        mParams.put("parta", pa);
        mParams.put("partb", fileName);
        mParams.put("partall", "");
        mParams.put("cover", cover);
        mParams.put("headimg", user.getHeadImg());
        XYBaseTask xyBaseTask = new XYBaseTask(context, mParams, "1362",
                new OnDataExecuteLinsne() {

                    @Override
                    public void onStata() {
                    }

                    @Override
                    public void onResult(String result, Gson gson,
                                         int dataCount) {
                        end.end(result);
                    }

                    @Override
                    public void onErro(String code) {
                        end.err(code);
                    }
                });
        xyBaseTask.statTask();

    }

    /**
     * Sends only the id. On success the raw result string goes to end(), and on failure the code
     * goes to err().
     */
    public static void VideoPlay(Context context, String id,
                                 final OnTaskEnd<String> end) {
        mParams.clear();
        mParams.put("id", id);
        XYBaseTask xyBaseTask = new XYBaseTask(context, mParams, "1364",
                new OnDataExecuteLinsne() {

                    @Override
                    public void onStata() {
                    }

                    @Override
                    public void onResult(String result, Gson gson,
                                         int dataCount) {
                        end.end(result);
                    }

                    @Override
                    public void onErro(String code) {
                        end.err(code);
                    }
                });
        xyBaseTask.statTask();
    }
}
