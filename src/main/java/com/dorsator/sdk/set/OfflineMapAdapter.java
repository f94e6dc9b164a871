/*
 * Shows offline map packages as an expandable province and city list and lets the user download,
 * pause and delete them. setProvinces stores the full list, and screenCity filters it into the
 * visible rows: each province, plus only those cities whose parent province name is in the
 * expanded set. Tapping a row's name area calls onItemClick, which toggles a province in that set
 * and filters again. Each bind lays out the row by its kind, then checkDownloadStatus reads the
 * package state through getOfflineMapStatus. That method sets the buttons and size text and wires
 * the buttons to the shared OfflineMapManager.
 */
package com.dorsator.sdk.set;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMapException;
import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.amap.api.maps.offlinemap.OfflineMapStatus;
import com.dorsator.sdk.R;
import com.dorsator.sdk.dialog.OrdinaryMsgDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 离线地图适配器
 */
public class OfflineMapAdapter extends RecyclerView.Adapter {

    private final String TAG = OfflineMapAdapter.class.getSimpleName();

    private Context mContext;

    private OfflineMapManager offlineMapManager;

    /**
     * Full unfiltered list from the last setProvinces call; screenCity rebuilds the visible rows
     * from it.
     */
    private List<OfflineMap> maps = new ArrayList<>();

    /**
     * Visible rows and the adapter's backing data: positions, item count and getOfflineMapList all
     * refer to this list, not to maps.
     */
    private List<OfflineMap> provinces = new ArrayList<>();

    /**
     * Names of expanded provinces. It is not cleared by setProvinces, so provinces stay expanded
     * when a new list arrives and are matched by name against each city's parent name.
     */
    private List<String> showProvinces = new ArrayList<>();

    public OfflineMapAdapter(Context mContext, OfflineMapManager offlineMapManager) {
        this.mContext = mContext;
        this.offlineMapManager = offlineMapManager;
    }

    public void setProvinces(List<OfflineMap> maps) {
        this.maps = maps;
        screenCity();
    }

    /**
     * Rebuilds the visible rows in the order of maps. Provinces are always kept; a city is kept
     * only while its parent is expanded. It ends with a full refresh, since rows may have been
     * both added and removed.
     */
    private void screenCity() {
        provinces.clear();
        for (OfflineMap map : maps) {
            if (map.isProvince()) {
                provinces.add(map);
            } else {
                if (showProvinces.contains(map.getParentName())) {
                    provinces.add(map);
                }
            }
        }
        notifyDataSetChanged();
    }

    private interface OnItemClickListener {
        void onItemClick(int pos);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CityHolder holder = new CityHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_offline_map, null)
        );
        // Toggles expansion only for province rows; taps on city rows do nothing here.
        holder.onItemClickListener = new OnItemClickListener() { //设置点该整个view的监听
            @Override
            public void onItemClick(int pos) {
                // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the layout
                // changes, so out-of-range positions are ignored rather than indexing provinces.
                if (pos >= 0 && pos < provinces.size()) {
                    OfflineMap map = provinces.get(pos);
                    if (map.isProvince()) {
                        // Add on first tap and remove on the second, so the same row expands and
                        // collapses; screenCity then inserts or drops that province's cities.
                        if (!showProvinces.contains(map.getProvince().getProvinceName())) {
                            showProvinces.add(map.getProvince().getProvinceName());
                        } else {
                            showProvinces.remove(map.getProvince().getProvinceName());
                        }
                        screenCity();
                    }
                }
            }
        };
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders are recycled, so every branch below sets the visibility of each view it uses
        // rather than relying on the inflated defaults.
        CityHolder cityHolder = ((CityHolder) holder);
        OfflineMap map = provinces.get(position);
        if (map.isProvince()) {
            String provinceName = map.getProvince().getProvinceName();
            // A section header is shown only on province rows whose name contains one of these
            // three strings; its text is chosen by the checks that follow.
            if (provinceName.contains("全国")
                    || provinceName.contains("北京")
                    || provinceName.contains("安徽")) {
                cityHolder.title.setVisibility(View.VISIBLE);
            } else {
                cityHolder.title.setVisibility(View.GONE);
            }
            if (provinceName.contains("全国")) {
                cityHolder.title.setText("全国");
            } else if (provinceName.contains("北京")) {
                cityHolder.title.setText("直辖市");
            } else if (provinceName.contains("安徽")) {
                cityHolder.title.setText("省份");
            } else {
                cityHolder.openImage.setVisibility(View.VISIBLE);
            }
            // This block runs after the header checks and decides the final openImage visibility.
            // A level 0 province is shown like a downloadable package, with size and download
            // button, instead of an expand arrow.
            if (map.getLevel() == 0) { //展开图标
                cityHolder.openImage.setVisibility(View.INVISIBLE);
                cityHolder.mapSize.setVisibility(View.VISIBLE);
                cityHolder.downloadImage.setBackgroundResource(R.mipmap.offline_download);
                cityHolder.downloadImage.setVisibility(View.VISIBLE);
            } else {
                cityHolder.openImage.setVisibility(View.VISIBLE);
                cityHolder.mapSize.setVisibility(View.GONE);
                cityHolder.downloadImage.setVisibility(View.GONE);
            }

            cityHolder.cityName.setText(map.getProvince().getProvinceName());
            cityHolder.cityNameColor.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
            // The arrow reflects the expanded set: the close icon for an expanded province, the
            // open icon otherwise.
            if (showProvinces.contains(provinceName)) {
                cityHolder.openImage.setBackgroundResource(R.mipmap.offline_close);
            } else {
                cityHolder.openImage.setBackgroundResource(R.mipmap.offline_open);
            }

        } else {
            cityHolder.openImage.setVisibility(View.INVISIBLE);
            cityHolder.mapSize.setVisibility(View.VISIBLE);
            cityHolder.downloadImage.setBackgroundResource(R.mipmap.offline_download);
            cityHolder.downloadImage.setVisibility(View.VISIBLE);

            // A non-province row with no city is labelled with its province name; both kinds of
            // child row get the gray name background, unlike the white background of province
            // rows.
            if (map.getCity() == null) {
                cityHolder.title.setVisibility(View.GONE);
                cityHolder.cityName.setText(map.getProvince().getProvinceName());
                cityHolder.cityNameColor.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_gray_999999));
            } else {
                cityHolder.title.setVisibility(View.GONE);
                cityHolder.cityName.setText(map.getCity().getCity());
                cityHolder.cityNameColor.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_gray_999999));
            }
        }
        checkDownloadStatus(cityHolder.downloadImage, cityHolder.deleteImage, cityHolder.mapSize, map);
    }

    /**
     * 判断下载的状态
     *
     * @param downloadImage 下载点击按钮
     * @param deleteImage   删除按钮
     * @param mapSize       大小
     * @param map           点击的当前实体信息
     */
    private void checkDownloadStatus(ImageView downloadImage, ImageView deleteImage, TextView mapSize, final OfflineMap map) {
        // Delete starts hidden so statuses that reach the default branch show only the size.
        int offlineMapStatus = getOfflineMapStatus(map);
        //先隐藏删除按钮，然后在判断状态改变
        deleteImage.setVisibility(View.GONE);
        switch (offlineMapStatus) {
            // The numeric cases share branches with the named OfflineMapStatus constants.
            // Downloaded packages show delete and size, active or waiting downloads show pause and
            // progress, and the listed error, pause and update states offer download again.
            case 1:
            case OfflineMapStatus.SUCCESS:

                deleteImage.setVisibility(View.VISIBLE);
                downloadImage.setVisibility(View.GONE);
                setOfflineMapSize(mapSize, map);
                break;
            case OfflineMapStatus.LOADING:

                deleteImage.setVisibility(View.VISIBLE);
                downloadImage.setVisibility(View.VISIBLE);
                downloadImage.setBackgroundResource(R.mipmap.offline_pause);
                setDownloadProgress(mapSize, map);
                break;
            case OfflineMapStatus.WAITING:

                deleteImage.setVisibility(View.VISIBLE);
                downloadImage.setVisibility(View.VISIBLE);
                downloadImage.setBackgroundResource(R.mipmap.offline_pause);
                setDownloadProgress(mapSize, map);
                break;
            case OfflineMapStatus.ERROR:
            case OfflineMapStatus.PAUSE:
            case 5:
            case OfflineMapStatus.NEW_VERSION:
            case 101:
            case 102:
            case 103:

                deleteImage.setVisibility(View.VISIBLE);
                downloadImage.setVisibility(View.VISIBLE);
                downloadImage.setBackgroundResource(R.mipmap.offline_download);
                setOfflineMapSize(mapSize, map);
                break;
            default:

                setOfflineMapSize(mapSize, map);
                break;
        }
        // The listeners read the map from the view tag, which is replaced on every bind, so a
        // recycled button acts on the row it currently shows.
        downloadImage.setTag(map);
        downloadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OfflineMap map = (OfflineMap) v.getTag();
                try {
                    // The state is checked again at click time, so the button pauses only while
                    // the state is LOADING and otherwise starts a download.
                    if (getOfflineMapStatus(map) == OfflineMapStatus.LOADING) { //如果正在下载，就执行暂停
                        //暂停
                        offlineMapManager.pause();
                    } else {
                            /*
                             * 下载
                             * 1、如果是展开的城市就按照city下载
                             * 2、直辖市
                             */
                        if (!map.isProvince() && map.getCity() != null) {
                            offlineMapManager.downloadByCityName(map.getCity().getCity());
                        } else {
                            offlineMapManager.downloadByProvinceName(map.getProvince().getProvinceName());
                        }
                    }
                } catch (AMapException e) {
                    // AMap rejections are shown to the user as a short toast instead of
                    // propagating out of the click handler.
                    e.printStackTrace();
                    Toast.makeText(mContext, e.getErrorMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        deleteImage.setTag(map);
        deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //弹出警告框
                final OfflineMap map = (OfflineMap) v.getTag();

                OrdinaryMsgDialog dialog = new OrdinaryMsgDialog(mContext);
                // The dialog and the remove call use the same getName result, so the package
                // removed is the one named in the prompt.
                dialog.setStrContent("是否删除 " + getName(map));
                dialog.setOnActionClickListener(new OrdinaryMsgDialog.OnActionClickListener() {
                    @Override
                    public void doAction() {
                        offlineMapManager.remove(getName(map));
                    }
                });
                dialog.show();

            }
        });
    }

    /**
     * 设置离线地图大小(非下载中的大小)
     *
     * @param mapSize 显示的控件
     * @param map     表示的当前地图
     */
    private void setOfflineMapSize(TextView mapSize, OfflineMap map) {
        // Truncates, not rounds, to two decimals of megabytes. For example, 1294336 bytes is about
        // 1.2344 MB; times 100 gives 123.44, cast to int gives 123, and dividing by 100 gives
        // 1.23.
        double sizeToM;
        if (!map.isProvince() && map.getCity() != null) {
            sizeToM = (double) (int) ((double) map.getCity().getSize() / 1024 / 1024 * 100);
        } else {
            sizeToM = (double) (int) ((double) map.getProvince().getSize() / 1024 / 1024 * 100);
        }
        sizeToM = sizeToM / 100;
        mapSize.setText(mContext.getString(R.string.offline_size, String.valueOf(sizeToM)));
    }

    /**
     * 设置下载时的进度
     *
     * @param mapSize 显示控件
     * @param map     显示的地图
     */
    private void setDownloadProgress(TextView mapSize, OfflineMap map) {
        /*
         * 估算大小：
         * 1、展开的城市 则按照城市来
         * 2、直辖市和全国,按照省名称来
         * 3、未展开城市，按照省名称来
         *
         */
        long size;
        // Percent complete, 0 to 100, from the package's completion code; it scales the total size
        // into the downloaded size.
        double code;
        if (map.isProvince()) {
            // A province row takes its progress from the first entry of the province's city list,
            // so that list must be non-empty or get(0) throws. Its size still comes from the
            // province.
            code = map.getProvince().getCityList().get(0).getcompleteCode();
            size = map.getProvince().getSize();
        } else {
            if (map.getCity() == null) {
                code = map.getProvince().getcompleteCode();
                size = map.getProvince().getSize();
            } else {
                code = map.getCity().getcompleteCode();
                size = map.getCity().getSize();
            }
        }
        // For example, a 10485760 byte package at code 40 gives 4194304 downloaded bytes, so the
        // text is formatted with 4.0 and 10.0.
        mapSize.setText(mContext.getString(R.string.offline_download_size, String.valueOf(sizeToM((long) (size * (code / 100)))), String.valueOf(sizeToM(size))));
    }

    private String sizeToM(long size) {
        // The multiply and divide by 100 cancel; rounding comes only from setScale with mode 4,
        // BigDecimal's ROUND_HALF_UP. So 1.2356 MB becomes 1.24, unlike the truncation in
        // setOfflineMapSize.
        BigDecimal bigDecimal = new BigDecimal((double) size / 1024 / 1024 * 100 / 100);
        bigDecimal = bigDecimal.setScale(2, 4);
        return String.valueOf(bigDecimal.doubleValue());
    }

    /**
     * Same lookup order as getOfflineMapStatus. The name returned is the key passed to
     * OfflineMapManager.remove.
     */
    private String getName(OfflineMap map) {
        if (map.isProvince()) {
            return map.getProvince().getProvinceName();
        } else {
            if (map.getCity() == null) {
                return map.getProvince().getProvinceName();
            } else {
                return map.getCity().getCity();
            }
        }
    }

    /**
     * Province rows read the first city's state, and child rows read the city's own state, or the
     * province's state when there is no city.
     */
    private int getOfflineMapStatus(OfflineMap map) {
        if (map.isProvince()) {
            return map.getProvince().getCityList().get(0).getState();
        } else {
            if (map.getCity() == null) {
                return map.getProvince().getState();
            } else {
                return map.getCity().getState();
            }
        }
    }

    /**
     * Returns the live filtered list, not a copy; changes made through it bypass screenCity and
     * notifications.
     */
    public List<OfflineMap> getOfflineMapList() {
        return provinces;
    }

    @Override
    public int getItemCount() {
        return provinces == null ? 0 : provinces.size();
    }

    private class CityHolder extends RecyclerView.ViewHolder {
        OnItemClickListener onItemClickListener;
        TextView title;
        TextView cityName;
        RelativeLayout cityNameColor;
        TextView mapSize;
        ImageView openImage;
        ImageView downloadImage;
        ImageView deleteImage;

        CityHolder(View view) {
            super(view);

            title = view.findViewById(R.id.title);
            cityName = view.findViewById(R.id.cityName);
            cityNameColor = view.findViewById(R.id.cityNameColor);
            mapSize = view.findViewById(R.id.mapSize);
            openImage = view.findViewById(R.id.openImage);
            downloadImage = view.findViewById(R.id.downloadImage);
            deleteImage = view.findViewById(R.id.deleteImage);

            // Only the name area reports taps. The position is looked up at click time, so it
            // stays correct after rows are inserted or removed by expansion.
            cityNameColor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(getAdapterPosition());
                    }
                }
            });
        }
    }
}
