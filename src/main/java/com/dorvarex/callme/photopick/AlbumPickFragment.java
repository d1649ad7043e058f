/*
 * Lists the device's photo albums and either returns the tapped album or opens PhotoPickActivity
 * for it. onCreateView reads the preview-cover flag, sets up the adapter and asks PhotoPickManager
 * for albums, which arrive through onAlbumInfos. In preview-cover mode a tap returns the folder
 * name and bucket id to the host activity's caller. Otherwise PhotoPickActivity is launched with
 * this fragment's arguments, and its result is either forwarded or merged back into those
 * arguments. Arguments and the flag are saved so that a recreated fragment keeps them.
 */
package com.dorvarex.callme.photopick;

import com.dorvarex.callme.R;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvarex.callme.framework.glide.GlideUtils;
import com.dorvarex.callme.framework.log.LogHelper;
import com.dorvarex.callme.framework.platform.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import tv.athena.util.FP;

/**
 * 相册分组选择Fragment
 */

public class AlbumPickFragment extends BaseFragment implements IPhotoPickCallback {
    private ListView listView;
    /**
     * When true, a tap returns the album itself and an all-photos row is prepended; when false, a
     * tap opens PhotoPickActivity.
     */
    private boolean previewCover;
    private AlbumAdapter adapter;
    private List<AlbumInfo> albums = new ArrayList<>();

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
            final AlbumInfo info = adapter.getAlbum(position);
            if (info == null) {
                return;
            }

            LogHelper.logInfo("AlbumPickFragment",
                    "onItemClick info = " + info);
            if (previewCover) {
                Intent data = new Intent();
                data.putExtra("params_folder_name", info.folder);
                data.putExtra("params_bucket_id", info.bucketId);
                getActivity().setResult(Activity.RESULT_OK, data);
                getActivity().finish();
            } else {
                // 直接启动图库选择界面
                Intent intent = new Intent(getActivity(), PhotoPickActivity.class);
                // All launch arguments are forwarded with the tapped album's bucket id added; 2003
                // is matched in onActivityResult.
                intent.putExtras(getArguments());
                intent.putExtra("params_bucket_id", info.bucketId);
                startActivityForResult(intent, 2003);
            }
        }
    };

    public static AlbumPickFragment newInstance(Bundle extra) {
        AlbumPickFragment fragment = new AlbumPickFragment();
        fragment.setArguments(extra);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_sharp_girl_pick_albums, container, false);
        // Saved state holds the arguments too (see onSaveInstanceState), so either bundle carries
        // the flag.
        Bundle bundle = savedInstanceState;
        if (bundle == null) {
            bundle = getArguments();
        }

        previewCover = bundle.getBoolean("params_preview_cover", false);

        listView = view.findViewById(R.id.listview);
        listView.setOnItemClickListener(itemClickListener);
        // The adapter exists before loadAlbums runs, since onAlbumInfos drops any list that
        // arrives while the adapter is null.
        adapter = new AlbumAdapter(getActivity());
        listView.setAdapter(adapter);
        PhotoPickManager.getInstance().loadAlbums(getActivity(), this);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Arguments are copied so that the saved bundle can replace them in onCreateView,
        // including extras merged in from a result code of 2.
        outState.putAll(getArguments());
        outState.putBoolean("params_preview_cover", previewCover);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2003) {
            // A confirmed pick is passed straight to the host activity's caller, ending the whole
            // album flow.
            if (resultCode == Activity.RESULT_OK) {
                getActivity().setResult(Activity.RESULT_OK, data);
                getActivity().finish();
            } else if (resultCode == 2) {
                if (data != null) {
                    // 重置Bundle参数
                    getArguments().putAll(data.getExtras());
                }
            }
        }
    }

    @Override
    public void onPhotoInfos(List<PhotoInfo> list) {

    }

    @Override
    public void onAlbumInfos(List<AlbumInfo> list) {
        // Only the first non-null list reaches an empty adapter; later deliveries are ignored so
        // that albums are not listed twice.
        if (adapter != null && list != null && adapter.getCount() == 0) {
            if (previewCover) {
                try {
                    // Example: albums of 12 and 30 photos give an all-photos row of 42 at index 0,
                    // which uses the first album's image and thumbnail as its cover.
                    int total = 0;
                    for (AlbumInfo info : list) {
                        total += info.count;
                    }

                    // 相册封面功能就把描述成“全部照片”
                    AlbumInfo allPhotosInfo = new AlbumInfo();
                    allPhotosInfo.folder = getActivity().getString(R.string.str_photos_album_pick_all_folder);
                    allPhotosInfo.bucketId = "REQUEST_ALL_PHOTOS";
                    allPhotosInfo.count = total;
                    allPhotosInfo.image = list.get(0).image;
                    allPhotosInfo.thumb = list.get(0).thumb;
                    list.add(0, allPhotosInfo);
                } catch (Exception e) {
                    // An empty list (get(0) fails) or a list that refuses add ends up here; the
                    // exception is logged and the list is shown without the extra row.
                    LogHelper.logWithThrowable("AlbumPickFragment", null, e, new Object[0]);
                }
            }
            adapter.addAlbums(list);
        }
    }

    /**
     * Holds albums in arrival order; addAlbums appends, so callers must avoid adding the same list
     * twice.
     */
    public static class AlbumAdapter extends BaseAdapter {
        private List<AlbumInfo> albums = new ArrayList<>();
        private LayoutInflater inflater;

        private class ViewHolder {
            ImageView thumb;
            TextView name;
            TextView count;
        }

        public AlbumAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public void addAlbums(List<AlbumInfo> albums) {
            if (albums != null && albums.size() > 0) {
                this.albums.addAll(albums);
            }
            // Notifies even when nothing was added.
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return albums.size();
        }

        @Override
        public Object getItem(int position) {
            return getAlbum(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; rows are looked up by position.
            return 0L;
        }

        /**
         * Throws IndexOutOfBoundsException outside 0..getCount()-1 rather than returning null.
         */
        public AlbumInfo getAlbum(int position) {
            return albums.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a view is inflated and its children cached in a ViewHolder tag
            // only the first time.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_sharp_albums, parent, false);
                holder = new ViewHolder();
                holder.thumb = convertView.findViewById(R.id.thumb);
                holder.name = convertView.findViewById(R.id.name);
                holder.count = convertView.findViewById(R.id.count);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            AlbumInfo info = getAlbum(position);
            if (info == null) {
                return convertView;
            }

            // Prefers the thumbnail and falls back to the full image when FP.empty reports the
            // thumbnail empty.
            String url =
                    FP.empty(info.thumb) ? info.image : info.thumb;
            GlideUtils.loadWithPlaceholder(holder.thumb, url, R.color.game_default_color);
            holder.name.setText(info.folder);
            // A count of 42 is shown as (42).
            holder.count.setText("(" + String.valueOf(info.count) + ")");
            return convertView;
        }
    }
}
