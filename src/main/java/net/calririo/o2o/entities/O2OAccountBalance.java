/*
 * Holds one shop's money figures for a month: amounts consumed and not yet consumed, commission,
 * real income and an update time, keyed by yearMonth and shopId. Each field is set on its own.
 * Nothing computes realIncome from the other amounts or checks their signs.
 */
package net.calririo.o2o.entities;

public class O2OAccountBalance {
    private int yearMonth;
    private int shopId;
    /**
     * The amounts are floats, so sums of many values can pick up rounding error in the cents.
     */
    private float expensePrice;
    private float notExpensePrice;
    private float commission;
    private float realIncome;
    private String updateTime;

    public int getYearMonth() {
        return yearMonth;
    }

    public void setYearMonth(int yearMonth) {
        this.yearMonth = yearMonth;
    }

    public int getShopId() {
        return shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public float getExpensePrice() {
        return expensePrice;
    }

    public void setExpensePrice(float expensePrice) {
        this.expensePrice = expensePrice;
    }

    public float getNotExpensePrice() {
        return notExpensePrice;
    }

    public void setNotExpensePrice(float notExpensePrice) {
        this.notExpensePrice = notExpensePrice;
    }

    public float getCommission() {
        return commission;
    }

    public void setCommission(float commission) {
        this.commission = commission;
    }

    public float getRealIncome() {
        return realIncome;
    }

    public void setRealIncome(float realIncome) {
        this.realIncome = realIncome;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
