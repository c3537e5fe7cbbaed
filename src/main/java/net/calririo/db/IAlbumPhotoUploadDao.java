/*
 * Declares storage for photos waiting to be uploaded to an album: save, list pending, delete
 * uploaded.
 */
package net.calririo.db;

import java.util.List;

import net.calririo.entities.PhotoInfoEntity;

/**
 * 相册照片上传数据接口
 * 
 */
public interface IAlbumPhotoUploadDao {

	public boolean savePhotoEntity(PhotoInfoEntity photoInfoEntity);

	/**
	 * List form of savePhotoEntity.
	 */
	public boolean savePhotolist(List<PhotoInfoEntity> photoInfoEntity);

	// 获取所有等待上传的相片信息
	public List<PhotoInfoEntity> getAlbumPhotoUploadList();

	// 删除上传成功的图片信息
	public boolean deletePhoto(PhotoInfoEntity photoInfoEntity);

	public boolean deletePhotoList(List<PhotoInfoEntity> photoInfoEntity);

}
