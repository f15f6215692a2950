/*
 * Holds a list of SortVo and makes a deep copy of itself by writing itself to an in-memory object
 * stream and reading it back.
 */
package com.milevik.qixinginfo.model;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

public class ZongSortVo implements Serializable {

    private static final long serialVersionUID = 1211964293709998974L;

    public ArrayList<SortVo> mListItems = new ArrayList<SortVo>();


    /**
     * Every object reachable from mListItems must be Serializable. Otherwise writeObject throws,
     * the stack trace is printed and null is returned, so callers must check the result for null.
     */
    public ZongSortVo myclone() {
        ByteArrayOutputStream bos = null;
        ObjectOutputStream oos = null;
        ByteArrayInputStream bis = null;
        ObjectInputStream ois = null;
        try {
            bos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(bos);
            oos.writeObject(this);

            bis = new ByteArrayInputStream(bos.toByteArray());
            ois = new ObjectInputStream(bis);

            return (ZongSortVo) ois.readObject();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
}
