package net.calririo.o2o.entities;

/** O2O 开通服务的城市（地区） */
public class O2ORegion {
	private int regionId;
	private String regionName;

	public int getRegionId() {
		return regionId;
	}

	public void setRegionId(int regionId) {
		this.regionId = regionId;
	}

	public String getRegionName() {
		return regionName;
	}

	public void setRegionName(String regionName) {
		this.regionName = regionName;
	}
}
