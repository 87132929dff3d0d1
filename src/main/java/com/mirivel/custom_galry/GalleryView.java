/*
 * Lets the user browse the device's images grouped into albums by media-store bucket and pick one
 * to crop. Construction queries one row per album, preselects the Camera album or else the largest
 * one, and fills the grid with that album's images. Clicking an album swaps the grid to that
 * bucket's images. Clicking an image, when the launching intent carries gallery=1, downsamples it
 * on a background task, writes it as PNG to GalleryActivity.mFileTemp and starts CropImage for a
 * result. imageUrls is shared state: fillGallery replaces it, and the grid adapter and the prepare
 * task index into it by grid position.
 */
package com.mirivel.custom_galry;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore.Images;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.mirivel.Constants;
import com.mirivel.R;
import com.mirivel.cropimage.CropImage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

/**
 * Owns the album list and the image grid inside the supplied layout. The context passed to the
 * constructor must be a GalleryActivity.
 */
public class GalleryView implements OnClickListener {
    private LinearLayout mView;
    public ArrayList<String> mArrayUrl;
    public AlbumAdapter albumAdapter;
    public ArrayList<Album> mAlbumsList;
    public ListView listView;
    /**
     * Gates thumbnail loading in AlbumAdapter. An album click sets it false, and any scroll state
     * change or newly inflated row sets it back to true.
     */
    boolean loadImages;
    /**
     * Set true by fillAlbums; album clicks are acted on only while it is true.
     */
    private boolean isAlbumView;
    protected ImageLoader imageLoader;
    private DisplayImageOptions options;
    private GalleryActivity galleryActivity;
    private TextView textViewEmpty;

    /**
     * Starts with an empty list; only removeElements reads it afterwards.
     */
    private SubAlbumAdapter mAdapter;

    /**
     * Target for the longest image side when choosing a sample size; the smaller value below is
     * used only on a 320x480 screen.
     */
    public static final int IMG_MAX_SIZE = 1000;
    public static final int IMG_MAX_SIZE_MDPI = 400;


    private LinearLayout mLinearBottom;

    private GridView mGridView;
    private GridAdapter gridAdapter;

    /**
     * Paths of the non-empty files in the current album, newest first. Grid positions index
     * straight into this list.
     */
    public ArrayList<String> imageUrls;

    public Bitmap processedImage;
    /**
     * Grid position saved on the UI thread before PrepareImageTask starts, so the background step
     * knows which path to decode.
     */
    private int clickPos;
    private int finalWH;

    public Intent intent;

    @SuppressLint("InlinedApi")
    public GalleryView(Context context, LinearLayout view, boolean multipleSelection, final Intent intent) {
        this.intent = intent;

        mArrayUrl = new ArrayList<String>();
        loadImages = true;

        mView = view;

        // Throws ClassCastException if the context is not a GalleryActivity.
        galleryActivity = (GalleryActivity) context;

        imageLoader = ImageLoader.getInstance();
        listView = mView.findViewById(R.id.listViewImage);
        textViewEmpty = mView.findViewById(R.id.textview_no_gallery_image);
        // Shows the system gallery icon while loading and for empty URIs, and caches decoded
        // images on disk.
        options = new DisplayImageOptions.Builder()
                .showStubImage(android.R.drawable.ic_menu_gallery)
                .showImageForEmptyUri(android.R.drawable.ic_menu_gallery)
                .cacheOnDisk(true)
                .build();

        mGridView = mView.findViewById(R.id.gridGallery);
        // Must run after mGridView and textViewEmpty are looked up, because it ends in
        // fillGallery, which uses both. It also creates mAlbumsList, which the adapter below keeps
        // by reference.
        fillAlbums();
        albumAdapter = new AlbumAdapter(mView.getContext(), mAlbumsList);
        mAdapter = new SubAlbumAdapter(context,  new ArrayList<String>());

        listView.setAdapter(albumAdapter);
        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(isAlbumView) {
                    refreshAlbumListSelection(position);
                    fillGallery(mAlbumsList.get(position).albumId);
                    // The redraw requested by notifyDataSetChanged runs after this handler
                    // returns. Recycled rows then keep their thumbnails and only change background
                    // until the next scroll.
                    loadImages = false;
                }
            }
        });
        listView.setOnScrollListener(new ScrollListener());

        mGridView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Re-read on every click into a static shared with GalleryActivity. A missing
                    // extra gives 0, which takes no action.
                    GalleryActivity.value = intent.getIntExtra("gallery",0);
                    if(GalleryActivity.value==1) {
                        clickPos=position;
                        new PrepareImageTask().execute();
                    }

                }catch (Exception e){

                }
            }

        });
    }


    @Override
    public void onClick(View v) {
    }

    class ScrollListener implements OnScrollListener {

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Any scroll state change, including going idle, turns thumbnail loading back on.
            loadImages = true;
        }
    }

    /**
     * Queries every external image newest first and keeps only the first row seen for each bucket
     * display name. Each album's cover is therefore its newest image, and its albumId is that
     * image's bucket. Buckets that share a display name collapse into one album.
     */
    private void fillAlbums() {
        isAlbumView = true;
        mAlbumsList = new ArrayList<Album>();

        ContentResolver cr = mView.getContext().getContentResolver();
        Uri uri = Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = new String[] {
                Images.ImageColumns.DATA,
                Images.Media._ID,
                Images.ImageColumns.BUCKET_DISPLAY_NAME,
                Images.ImageColumns.BUCKET_ID
        };
        Cursor cur = cr.query(uri, projection, null, null, Images.Media.DATE_TAKEN+" DESC ");
        HashSet<String> albumSet = new HashSet<String>();
        assert cur != null;
        for(int i = 0 ;i < cur.getCount();i++){
            Album album ;
            cur.moveToPosition(i);

            album = new Album();
            int columnIndex = cur.getColumnIndex(Images.ImageColumns.DATA);
            int albumIndex = cur.getColumnIndex(Images.ImageColumns.BUCKET_DISPLAY_NAME);
            int bucketIdIndex = cur.getColumnIndex(Images.ImageColumns.BUCKET_ID);

            String albumName = cur.getString(albumIndex);
            album.setAlbumName(albumName);
            album.setImageUrl(cur.getString(columnIndex));
            album.albumId = cur.getString(bucketIdIndex);

            // HashSet.add returns false for a name already seen, so later, older rows of that
            // album are skipped.
            if(albumSet.add(albumName)) {
                mAlbumsList.add(album);
            }
        }
        cur.close();

        if(mAlbumsList.size()>0) {
            // Sorts alphabetically ignoring case, so "camera" and "Camera" sort together.
            Collections.sort(mAlbumsList, new AlbumNameComparator());
        }
        fillAlbumFirst();
    }

    @SuppressLint("InlinedApi")
    private void fillAlbumFirst(){
        int pos=-1;
        int maxImgCount=0;
        if(mAlbumsList!=null) {
            for (int i = 0; i < mAlbumsList.size(); i++) {
                if(mAlbumsList.get(i).getAlbumName().equalsIgnoreCase("Camera")){
                    pos = i;
                    break;
                }
                if(getAlbumImageCount(mAlbumsList.get(i).albumId)>maxImgCount){
                    maxImgCount = getAlbumImageCount(mAlbumsList.get(i).albumId);
                    pos=i;
                }
            }
        }

        if(pos!=-1 && listView!=null){
            mAlbumsList.get(pos).setSelected(true);
            fillGallery(mAlbumsList.get(pos).albumId);
            // Posted so the scroll runs after the list has been laid out with the adapter set in
            // the constructor.
            listView.post(new ScrollToFirstAlbumRunnable(pos));
        }
    }

    @SuppressLint("InlinedApi")
    private void fillGallery(String bucketId){
        ContentResolver cr = mView.getContext().getContentResolver();
        Uri uri = Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = new String[] {
                Images.ImageColumns.DATA,
                Images.Media._ID
        };
        Cursor cur = cr.query(uri, projection, Images.ImageColumns.BUCKET_ID+"=?", new String[] { bucketId}, Images.Media.DATE_TAKEN+" DESC");
        imageUrls = new ArrayList<String>();

        assert cur != null;
        for(int i = 0 ;i < cur.getCount();i++){
            cur.moveToPosition(i);
            int columnIndex = cur.getColumnIndex(Images.ImageColumns.DATA);
            // Only files of nonzero length are added, so grid positions can differ from cursor
            // rows when files are skipped.
            checkCorruptImages(cur, columnIndex);
        }
        cur.close();
        textViewEmpty.setVisibility(View.GONE);
        mGridView.setVisibility(View.VISIBLE);
        gridAdapter= new GridAdapter(mView.getContext(),imageUrls);
        mGridView.setAdapter(gridAdapter);

        // For an empty album, shows the empty text. INVISIBLE rather than GONE keeps the grid's
        // layout space.
        if(imageUrls==null || imageUrls.size()<=0){
            textViewEmpty.setVisibility(View.VISIBLE);
            mGridView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Clears every album's flag and then marks pos, so at most one row shows as selected. pos must
     * be a valid index.
     */
    private void refreshAlbumListSelection(int pos){
        if(mAlbumsList != null && mAlbumsList.size()>0) {
            for (int i = 0; i < mAlbumsList.size(); i++) {
                mAlbumsList.get(i).setSelected(false);
            }
            mAlbumsList.get(pos).setSelected(true);
            if (albumAdapter != null) {
                albumAdapter.notifyDataSetChanged();
                listView.post(new ScrollToSelectedAlbumRunnable(pos));
            }
        }
    }

    /**
     * One album row. imageUrl is the cover path, and selected picks the row background.
     */
    public  class Album{
        private String albumName;
        public String albumId;
        private String imageUrl;
        private boolean selected;

        public String getAlbumName() {
            return albumName;
        }
        public void setAlbumName(String albumName) {
            this.albumName = albumName;
        }
        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }
        public boolean isSelected() {
            return selected;
        }
        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    class AlbumNameComparator implements Comparator<Album> {
        @Override
        public int compare(Album album1, Album album2) {
            return album1.getAlbumName().compareToIgnoreCase(album2.getAlbumName());
        }
    }

    /**
     * Binds the shared mAlbumsList. Changes made to that list by GalleryView show up after
     * notifyDataSetChanged.
     */
    public  class AlbumAdapter extends BaseAdapter{
        Context context;
        ArrayList<Album> albums;
        LayoutInflater inflater;

        public AlbumAdapter(Context context, ArrayList<Album> albums) {
            this.context =context;
            inflater = LayoutInflater.from(this.context);
            this.albums =  albums;
        }

        @Override
        public int getCount() {
            return albums.size();
        }

        @Override
        public Album getItem(int arg0) {
            return albums.get(arg0);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                v = inflater.inflate(R.layout.grid_collage_row_album_item, null);
                // A newly inflated row has no picture yet, so loading is forced on. This also sets
                // the outer flag for the rows bound after it.
                loadImages = true;
            }
            ImageView imageView = v.findViewById(R.id.imageView1);
            TextView albumName = v.findViewById(R.id.albumName);
            if(albums.get(position).isSelected()){
                v.setBackgroundResource(R.drawable.gallery_grid_background);
            }else{
                v.setBackgroundResource(R.drawable.gallery_click_background);
            }

            if(loadImages)
                imageLoader.displayImage("file://"+albums.get(position).imageUrl, imageView, options, new AlbumImageLoadingListener());

            albumName.setText(albums.get(position).albumName);
            return v;
        }

        class AlbumImageLoadingListener extends SimpleImageLoadingListener {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
            }
        }
    }

    /**
     * Holds a list of paths shown as thumbnails. Tapping a cell removes that path and reports the
     * new count to the activity through removeElements.
     */
    public  class SubAlbumAdapter extends BaseAdapter
    {
        Context context;
        ArrayList<String> urls;
        LayoutInflater inflater;

        public SubAlbumAdapter(Context context, ArrayList<String> urls) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            this.urls = urls;
        }

        private void remove(int pos){
            urls.remove(pos);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public String getItem(int arg0) {
            return urls.get(arg0);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            View view;
            if (convertView == null)
                view = inflater.inflate(R.layout.grid_collage_test_item_1, null);
            else
                view = convertView;
            ImageView imageView = view.findViewById(R.id.image);
            imageLoader.displayImage("file://" + urls.get(position),
                    imageView, options, new SubAlbumImageLoadingListener());
            // The listener captures the position at bind time. Removal calls notifyDataSetChanged,
            // which rebinds the cells with their new positions.
            view.setOnClickListener(new RemoveItemClickListener(position));
            return view;
        }

        class SubAlbumImageLoadingListener extends SimpleImageLoadingListener {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
            }
        }

        class RemoveItemClickListener implements OnClickListener {
            private final int position;

            RemoveItemClickListener(int pos) {
                position = pos;
            }

            @Override
            public void onClick(View v) {
                removeElements(position);
            }
        }
    }

    /**
     * Image grid with a toggle per cell. Checked flags are kept per position in a
     * SparseBooleanArray, so they survive view recycling.
     */
    public  class GridAdapter extends BaseAdapter{
        Context context;
        ArrayList<String> items;
        SparseBooleanArray  checkedStates;
        LayoutInflater inflater;
        CompoundButton.OnCheckedChangeListener checkListener = new CheckChangeListener();

        public GridAdapter(Context context, ArrayList<String> items) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            checkedStates = new SparseBooleanArray();
            this.items = items;
        }

        /**
         * Walks positions 0 to size-1 and collects the paths whose flag is true, in grid order.
         * Positions never toggled read as false.
         */
        public ArrayList getCheckedItems() {
            ArrayList checkList = new ArrayList();
            for (int i = 0; i < items.size(); i++) {
                if (checkedStates.get(i)) {
                    checkList.add(items.get(i));
                }
            }
            return checkList ;
        }

        @Override
        public int getCount() {

            // Counts the outer imageUrls, which fillGallery passes in as items, so both name the
            // same list.
            return imageUrls.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = inflater.inflate(R.layout.grid_collage_row_multiphoto_item, null);
            }
            ToggleButton checkBox = view.findViewById(R.id.toggleButton1);

            imageLoader.init(ImageLoaderConfiguration.createDefault(context));
            imageLoader.displayImage("file://"+imageUrls.get(position), (ImageView) view.findViewById(R.id.imageView1), options, new GridImageLoadingListener());

            // The tag is set before setChecked. If the recycled button's existing listener fires,
            // it then writes the new position's stored value back under that same position.
            checkBox.setTag(position);
            checkBox.setChecked(checkedStates.get(position));
            checkBox.setOnCheckedChangeListener(checkListener);
            return view;
        }

        class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
            @Override
            public void onCheckedChanged(CompoundButton check, boolean isChecked) {
                // The tag holds the cell's position (set in getView), so one shared listener
                // serves every cell.
                checkedStates.put((Integer) check.getTag(), isChecked);
                gridAdapter.getCheckedItems().size();
            }
        }

        class GridImageLoadingListener extends SimpleImageLoadingListener {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
            }
        }
    }

    /**
     * Created and executed on the UI thread from the grid click, so the dialog appears at once.
     * The file is written in the background, and onPostExecute closes the dialog and opens the
     * cropper.
     */
    private class PrepareImageTask extends AsyncTask<Void, Void, Void> {

        private final Dialog dialog;

        public PrepareImageTask() {
            dialog = Constants.getDialog(galleryActivity ,"Loading");
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... v) {

            try {
                // Decodes a downsampled bitmap of the clicked path, chosen by clickPos.
                processedImage = resize_Image(imageUrls.get(clickPos));
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                processedImage.compress(Bitmap.CompressFormat.PNG, 0, bytes);
                InputStream in = new ByteArrayInputStream(bytes.toByteArray());
                // Overwrites the shared temp file; startCropImage later passes its path to
                // CropImage.
                OutputStream out = new FileOutputStream(GalleryActivity.mFileTemp);
                copyStream(in, out);
                out.close();
                in.close();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            startCropImage();
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1. It does not close either stream; the
     * caller does.
     */
    public static void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[1024]; // Adjust if you want
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

    /**
     * Decodes in two passes. The first pass, with inJustDecodeBounds, only fills outWidth and
     * outHeight. The second decodes pixels at the sample size those bounds give.
     */
    private Bitmap resize_Image(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        // Define.SCREEN_WIDTH and SCREEN_HEIGHT are compared exactly; only 320x480 uses the
        // smaller target.
        if (Define.SCREEN_WIDTH == 320.0F && Define.SCREEN_HEIGHT == 480.0F) {

            options.inSampleSize = calculateImageSize(options, IMG_MAX_SIZE_MDPI);
            System.out.println("options.inSampleSize : iff" + options.inSampleSize);

        } else {

            options.inSampleSize = calculateImageSize(options, IMG_MAX_SIZE);
            System.out.println("options.inSampleSize : else" + options.inSampleSize);
        }

        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Divides the longer side by the target and rounds. A 4000x3000 image with target 1000 gives
     * 4, which decodes to about 1000x750. A 2600x1800 image gives 2.6, which rounds to 3.
     */
    private int calculateImageSize(BitmapFactory.Options option, int img_max_size) {

        int height = option.outHeight;
        int width = option.outWidth;

        int IMG_SIZE = (width >= height) ? width : height;
        int size = Math.round((float) IMG_SIZE / img_max_size);
        System.out.println("scaleFactor:" + size);
        return size;
    }

    /**
     * Returns the number of images in one bucket, or -1 if the query returns no cursor.
     * fillAlbumFirst starts its best count at 0, so -1 never wins there.
     */
    private int getAlbumImageCount(String mAlbumID) {
        ContentResolver contentResolver = mView.getContext().getContentResolver();
        Cursor cursor = contentResolver.query(Images.Media.EXTERNAL_CONTENT_URI, new String[] { Images.ImageColumns.DATA, Images.Media._ID },
                Images.ImageColumns.BUCKET_ID   + "=?",
                new String[] { mAlbumID },
                Images.Media.DATE_TAKEN             + " DESC"
        );

        if ( cursor == null ) {
            return -1;
        }

        int count =   cursor.getCount();

        cursor.close();

        return count;
    }

    /**
     * Posted to the list's queue so the smooth scroll runs after the pending relayout from
     * notifyDataSetChanged.
     */
    class ScrollToSelectedAlbumRunnable implements Runnable {
        private final int pos;

        ScrollToSelectedAlbumRunnable(int pos) {
            this.pos = pos;
        }

        @Override
        public void run() {
            listView.smoothScrollToPosition(pos);
        }
    }

    /**
     * Used once at startup, so the preselected album is scrolled into view after the first layout.
     */
    class ScrollToFirstAlbumRunnable implements Runnable {
        private final int pos;

        ScrollToFirstAlbumRunnable(int pos) {
            this.pos = pos;
        }

        @Override
        public void run() {
            listView.smoothScrollToPosition(pos);
        }
    }

    /**
     * SubAlbumAdapter.remove already notifies the adapter. The activity is then told the remaining
     * count.
     */
    private void removeElements(int position) {
        mAdapter.remove(position);
        mAdapter.notifyDataSetChanged();
        galleryActivity.onPhotoSelection(mAdapter.getCount());
    }

    /**
     * File.length returns 0 both for empty files and for paths that do not exist, so either case
     * is left out of the grid.
     */
    private void checkCorruptImages(Cursor cur, int columnIndex) {
        //Corrupted image urls are returning size 0
        File file = new File(cur.getString(columnIndex));
        if (file.length() != 0) {
            imageUrls.add(cur.getString(columnIndex));
        }
    }

    /**
     * Clears the selected URL list and empties the bottom strip, each only if present.
     */
    public void refresh() {

        if (mArrayUrl != null){
            mArrayUrl.clear();
        }
        if (mLinearBottom != null) {

            mLinearBottom.removeAllViews();
        }
    }

    /**
     * Sends the temp file path, a scale flag, aspect values of 0 and finalWH as the output size.
     * Request code 101 is what GalleryActivity receives in its result callback.
     */
    private void startCropImage() {

        Intent mIntent = new Intent(mView.getContext(), CropImage.class);
        mIntent.putExtra("image_backup-path", GalleryActivity.mFileTemp.getPath());
        mIntent.putExtra("scale", true);
        mIntent.putExtra("aspectX", 0);
        mIntent.putExtra("aspectY", 0);
        mIntent.putExtra("outputX", finalWH);
        mIntent.putExtra("outputY", finalWH);

        galleryActivity.startActivityForResult(mIntent, 101);
    }


}
