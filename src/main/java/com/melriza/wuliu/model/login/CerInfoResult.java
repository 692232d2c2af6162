/*
 * Wraps an int status code and a nested ResultBean holding a driver certification record, with
 * getters and setters that only copy values in and out. The outer class is marked @Deprecated, so
 * code that uses it draws deprecation warnings. Both the outer class and ResultBean implement
 * Serializable. The nested class needs the marker too, because serializing the outer object also
 * writes the bean referenced by result. ResultBean carries every field of CerInfoBeanResult except
 * carrierVehiclePhoto, vehicleOwner and isAffiliated, and it adds a second pair of plate_color
 * accessors.
 */
package com.melriza.wuliu.model.login;

import java.io.Serializable;
import java.util.List;

@Deprecated
public class CerInfoResult implements Serializable {

    /**
     * Primitive int, so it reads as 0 when never set.
     */
    private int statusCode;
    /**
     * Stays null until setResult is called, so chained calls such as getResult().getState() need a
     * null check first.
     */
    private ResultBean result;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }


    /**
     * Static nested class, so it can be created without an outer instance; its own Serializable
     * marker is what lets it be written as part of the outer object.
     */
    public static class ResultBean implements Serializable {

        /**
         * Primitive int, so an unset id reads as 0 and cannot be told apart from a real id of 0.
         */
        private int id; //认证ID

        private String drivername;//驾驶员姓名

        private String driveridcard;//驾驶证号

        private String drivertime;//驾驶证有限期

        private String img1;// 驾驶证正面

        private String img2;// 驾驶证反面

        private String img3;// 证件号码

        private String img4;// 营运证

        /**
         * An unset state reads as 0, the first code in the trailing list; statecn is a separate
         * string, and nothing here keeps the two consistent.
         */
        private int state;// 0正在审核，1 审核通过 2 审核失败 3已认证

        private String statememo;//    拒绝审核的原因

        /**
         * A free string; nothing here limits it to the two choices named beside it.
         */
        private String drivercardtype; // IC驾驶卡或A1  二选其一

        private String img5;//司机身份证背面

        private String img6; //从业资格证

        private String img11; //社保/劳动合同

        private String img13; // 职业健康检查

        private String signImg;//个性签名

        /**
         * Primitive, so a missing value becomes 0, which is not among the codes listed beside it.
         */
        private int driverType; //4:货车司机；5：挂车司机；6：车队长；7：车主；8：收货调度；9：风控岗；10：审核岗

        private String cartypecn; // 车辆类型

        private String carlengthcn; // 车长


        /**
         * A long with no unit or epoch fixed here; it reads as 0 when unset.
         */
        private long uptime;//更新时间

        private String carno;//车牌

        private String origin;//车籍地

        private String statecn;//状态

        /**
         * Boxed and possibly null, unlike the primitive carload, carloadtype, carlength and
         * oilType that follow.
         */
        private Integer cartype;//车辆类型

        private double carload;//载重

        private int carloadtype;//车身类型

        private double carlength;//车长

        /**
         * An unset oilType reads as 0, the same as the first fuel code listed beside it.
         */
        private int oilType;//燃油类型,0-柴油车，1-汽油车

        private String driverphone;//驾驶员电话

        private String ownerphone;//车主电话

        private String road_no; //道路运输证号码


        /**
         * Boxed like plate_color, so both may be null when never set.
         */
        private Integer sex;

        private Integer plate_color;// 0:蓝色 1:黄色 2:黑色 3:白色 99:其他

        public Integer getSex() {
            return sex;
        }

        public void setSex(Integer sex) {
            this.sex = sex;
        }

        public int getDriverType() {
            return driverType;
        }

        public void setDriverType(int driverType) {
            this.driverType = driverType;
        }

        public String getCarlengthcn() {
            return carlengthcn;
        }

        public void setCarlengthcn(String carlengthcn) {
            this.carlengthcn = carlengthcn;
        }

        public String getCarno() {
            return carno;
        }

        public void setCarno(String carno) {
            this.carno = carno;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public Integer getCartype() {
            return cartype;
        }

        public void setCartype(Integer cartype) {
            this.cartype = cartype;
        }

        /**
         * Returns null when no code was set; unboxing that result into an int throws
         * NullPointerException.
         */
        public Integer getPlate_color() {
            return plate_color;
        }

        public void setPlate_color(Integer plate_color) {
            this.plate_color = plate_color;
        }

        // Alternate accessors for plate_color
        public Integer getPlate_colo() {
            // Reads the same plate_color field as getPlate_color, so both getters always return
            // the same value.
            return plate_color;
        }

        /**
         * Writes the same field as setPlate_color, so whichever of the two setters runs last
         * decides the stored value.
         */
        public void setPlate_colo(Integer plate_color) {
            this.plate_color = plate_color;
        }

        public String getSignImg() {
            return signImg;
        }

        public void setSignImg(String signImg) {
            this.signImg = signImg;
        }


        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getDrivercardtype() {
            return drivercardtype;
        }

        public void setDrivercardtype(String drivercardtype) {
            this.drivercardtype = drivercardtype;
        }

        public String getStatememo() {
            return statememo;
        }

        public void setStatememo(String statememo) {
            this.statememo = statememo;
        }

        public String getDrivername() {
            return drivername;
        }

        public void setDrivername(String drivername) {
            this.drivername = drivername;
        }

        public String getDrivertime() {
            return drivertime;
        }

        public void setDrivertime(String drivertime) {
            this.drivertime = drivertime;
        }

        public String getDriveridcard() {
            return driveridcard;
        }

        public void setDriveridcard(String driveridcard) {
            this.driveridcard = driveridcard;
        }

        public String getImg2() {
            return img2;
        }

        public void setImg2(String img2) {
            this.img2 = img2;
        }

        public String getImg1() {
            return img1;
        }

        public void setImg1(String img1) {
            this.img1 = img1;
        }

        public long getUptime() {
            return uptime;
        }

        public void setUptime(long uptime) {
            this.uptime = uptime;
        }

        public String getOrigin() {
            return origin;
        }

        public void setOrigin(String origin) {
            this.origin = origin;
        }

        public double getCarlength() {
            return carlength;
        }

        public void setCarlength(double carlength) {
            this.carlength = carlength;
        }

        public int getOilType() {
            return oilType;
        }

        public void setOilType(int oilType) {
            this.oilType = oilType;
        }

        public String getStatecn() {
            return statecn;
        }

        public void setStatecn(String statecn) {
            this.statecn = statecn;
        }

        public String getCartypecn() {
            return cartypecn;
        }

        public void setCartypecn(String cartypecn) {
            this.cartypecn = cartypecn;
        }

        public double getCarload() {
            return carload;
        }

        public void setCarload(double carload) {
            this.carload = carload;
        }

        public String getImg5() {
            return img5;
        }

        public void setImg5(String img5) {
            this.img5 = img5;
        }

        public String getImg6() {
            return img6;
        }

        public void setImg6(String img6) {
            this.img6 = img6;
        }

        public String getImg3() {
            return img3;
        }

        public void setImg3(String img3) {
            this.img3 = img3;
        }

        public String getDriverphone() {
            return driverphone;
        }

        public void setDriverphone(String driverphone) {
            this.driverphone = driverphone;
        }

        public int getCarloadtype() {
            return carloadtype;
        }

        public void setCarloadtype(int carloadtype) {
            this.carloadtype = carloadtype;
        }

        public String getImg4() {
            return img4;
        }

        public void setImg4(String img4) {
            this.img4 = img4;
        }

        public String getQualificationCert() {
            return qualificationCert;
        }

        public void setQualificationCert(String qualificationCert) {
            this.qualificationCert = qualificationCert;
        }

        /**
         * Returns the stored list itself rather than a copy, so a caller's edits to it change this
         * bean, and it is null until setMemoList runs.
         */
        public List<String> getMemoList() {
            return memoList;
        }

        public void setMemoList(List<String> memoList) {
            this.memoList = memoList;
        }

        public String getRefereeName() {
            return refereeName;
        }

        public void setRefereeName(String refereeName) {
            this.refereeName = refereeName;
        }

        public String getRefereePhone() {
            return refereePhone;
        }

        public void setRefereePhone(String refereePhone) {
            this.refereePhone = refereePhone;
        }

        public String getImg13() {
            return img13;
        }

        public void setImg13(String img13) {
            this.img13 = img13;
        }

        public String getOwnerphone() {
            return ownerphone;
        }

        public void setOwnerphone(String ownerphone) {
            this.ownerphone = ownerphone;
        }

        public String getRoad_no() {
            return road_no;
        }

        public void setRoad_no(String road_no) {
            this.road_no = road_no;
        }

        public String getImg11() {
            return img11;
        }

        public void setImg11(String img11) {
            this.img11 = img11;
        }

        public String getQualificationNo() {
            return qualificationNo;
        }

        public void setQualificationNo(String qualificationNo) {
            this.qualificationNo = qualificationNo;
        }

        public String getDriverNo() {
            return driverNo;
        }

        public void setDriverNo(String driverNo) {
            this.driverNo = driverNo;
        }

        public String getRegistrationNo() {
            return registrationNo;
        }

        public void setRegistrationNo(String registrationNo) {
            this.registrationNo = registrationNo;
        }



        /**
         * These trailing fields are declared after all the accessors, which Java allows, and each
         * starts as null.
         */
        private String refereeName;
        private String refereePhone;
        private String qualificationNo;
        private String driverNo;
        private String registrationNo;
        private String qualificationCert;
        /**
         * Declared as List, which is not itself Serializable, so writing this bean succeeds only
         * if the list object stored here has a serializable implementation.
         */
        private List<String> memoList;
    }
}
