/*
 * Song-part selection screen. Request "1302" with the "songVideoID" extra returns a list of
 * albums. The code takes the first album's videos and uses the first two as parts one and two.
 * Each part's lyrics are parsed into an LrcInfo, which is stored as the tag of its TextView. The
 * shown text is then replaced by the raw lyrics with every bracketed tag removed, and the raw
 * lyrics are also written to a file on external storage. Tapping a part opens TranscribeActivity
 * with that part's LrcInfo.
 */
package com.kf.cosfundxy;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kf.cosfundxy.enetity.LrcInfo;
import com.kf.cosfundxy.enetity.SongEntity;
import com.kf.cosfundxy.enetity.Special;
import com.kf.cosfundxy.task.OnDataExecuteLinsne;
import com.kf.cosfundxy.task.XYBaseTask;
import com.kf.cosfundxy.util.LrcParser;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 选择演唱部分
 */
public class SelectSongActivity extends BaseActivity  {
    
    @ViewInject(R.id.song_part1)//演唱第一部分歌词
    private TextView part1Tv;
    @ViewInject(R.id.song_part2)//演唱第二部分歌词
    private TextView part2Tv;
    
    private String songName;
    private String songVideoID;

    private ArrayList<Special> mSpecial = new ArrayList<Special>();
    private ArrayList<SongEntity> videos=new ArrayList<SongEntity>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_song);
     
    }

    @Override
    protected void initView() {
        mTitleView.setTitlte(getIntent().getStringExtra("songName"));
        songVideoID = getIntent().getStringExtra("songVideoID");
        // This puts a parameter into the inherited mParams, which is not cleared here first.
        mParams.put("videoid", songVideoID);
        XYBaseTask task = new XYBaseTask(mContext, mParams, "1302", new OnDataExecuteLinsne() {
            @Override
            public void onStata() {
                
            }
            @Override
            public void onResult(String result, Gson gson, int dataCount) {
                mSpecial = gson.fromJson(result, new TypeToken<ArrayList<Special>>() {}.getType());
                // The code requires at least one album with at least two videos, because get(0)
                // and get(1) are called without a size check.
                videos = mSpecial.get(0).getVideos();
                //解析歌词
                LrcParser lp = new LrcParser();
                try {
                    LrcInfo lrc = lp.parsers(videos.get(0).getLyricsContent());                      
                    // This text is replaced a few lines later. Only the tag set here lasts, and
                    // the tag is what transcribe() hands on.
                    part1Tv.setText(lrc.getSongCi());  
                    part1Tv.setTag(lrc);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                songContent(0, videos);
                // The non-greedy pattern removes each [...] group on its own. For example,
                // "[00:12.30]Hello[00:14.00]World" becomes "HelloWorld". songpart holds part one's
                // lyrics here because songContent has just set it.
                part1Tv.setText(songpart.replaceAll("\\[(.*?)\\]", ""));
                
                
                LrcParser lp1 = new LrcParser();
                try {
                    LrcInfo lrcc = lp1.parsers(videos.get(1).getLyricsContent());
                    part2Tv.setText(lrcc.getSongCi());
                    part2Tv.setTag(lrcc);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Part two reuses songpart, so this line has to follow its own songContent call.
                songContent(1, videos);
                part2Tv.setText(songpart.replaceAll("\\[(.*?)\\]", ""));
            }

            @Override
            public void onErro(String code) {
                
            }
        });
        task.statTask();
    }

    /**
     * 跟着这部分歌词演唱; a part without lyrics (its tag is set only once they are parsed) opens nothing.
     */
    @OnClick({R.id.song_part1, R.id.song_part2})
    public void transcribe(View view) {
        if (view.getTag() == null) {
            return;
        }
        Intent intent = new Intent(mContext, TranscribeActivity.class);
        intent.putExtra("extra_data", (LrcInfo) view.getTag());
        startActivity(intent);
    }
    /**
     * Set by songContent and read straight after each call. The method's return value is not used.
     * Part num's lyrics are written to the file "part" + (num + 1) + the album's title.
     */
    String songpart=null;
    private String songContent(int num,ArrayList<SongEntity> videos){
         songpart = videos.get(num).getLyricsContent();
         writeFileSdcard("part"+(num+1)+mSpecial.get(0).getTitle(),songpart);
        return songpart; 
    }
    
    /**
     * The file name is resolved under the external storage root, and the write is refused unless
     * the canonical path lies inside that directory. Every failure is printed and swallowed,
     * including an unmounted card, where SDCardDir stays null. Callers therefore never see an
     * error.
     */
    public void writeFileSdcard(String fileName,String message){
        File SDCardDir = null;
        try{
            if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            //得到当前外部存储设备的目录( /SDCARD )
            SDCardDir = Environment.getExternalStorageDirectory();
            }
            
            File baseDir = SDCardDir.getCanonicalFile();
            File target = new File(SDCardDir.toString()+"/"+fileName).getCanonicalFile();
            // The separator is appended so that only paths strictly under the root pass. For
            // example, "part1../../x" resolves outside the root and is rejected with an
            // IOException.
            if (!target.getPath().startsWith(baseDir.getPath() + File.separator)) {
                throw new IOException("Invalid file name: " + fileName);
            }
            
            FileOutputStream fout = new FileOutputStream(target);
            try {
            // The text is encoded with the platform default charset and replaces any existing file
            // of the same name.
            byte [] bytes = message.getBytes();
            
            fout.write(bytes);
            } finally {
            // The stream is closed even when the write throws. The exception then reaches the
            // outer catch.
            fout.close();
            }
            }
            
            catch(Exception e){
            e.printStackTrace();
            }
    }
}
