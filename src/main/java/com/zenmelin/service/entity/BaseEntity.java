/*
 * Gives entities a deep copy by writing the object through Java serialization into a byte buffer
 * and reading it back as a new instance. clone builds on copyEntity and turns its null failure
 * result into CloneNotSupportedException. Every field reachable from a subclass must be
 * serializable for the copy to succeed.
 */
package com.zenmelin.service.entity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 实体类对象基类
 * 
 */
public abstract class BaseEntity<T> implements Serializable
{
    
    /**
     * @Fields long serialVersionUID : 序列化ID
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * 通过序列化的方式返回实体对象
     */
    public T copyEntity()
    {
        
        ByteArrayOutputStream byteArrayOutputStream = null;
        ObjectOutputStream objectOutputStream = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            // Serializes the whole reachable object graph; a field that is not serializable raises
            // NotSerializableException, which is an IOException, so the method falls through to
            // return null.
            objectOutputStream.writeObject(this);
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
            ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
            // The object read back shares no references with this one; transient fields come back
            // at their default values unless the class customizes deserialization.
            return (T)objectInputStream.readObject();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        finally {
            // Closing a ByteArrayOutputStream has no effect on its buffer, so the order of these
            // two close calls does not change the result.
            if (null != byteArrayOutputStream) {
                try {
                    byteArrayOutputStream.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (null != objectOutputStream) {
                try {
                    objectOutputStream.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        
        // Reached only when copying failed; callers of copyEntity must handle null.
        return null;
    }
    
    /**
     * 
     * 通过序列化的对象拷贝方式实现对象复制方法，克隆对象
     * @return 复制得到的对象
     * @throws CloneNotSupportedException
     */
    @Override
    protected Object clone()
        throws CloneNotSupportedException
    {
        
        // Throws CloneNotSupportedException when the serialized copy fails.
        Object copy = copyEntity();
        if (copy == null) {
            throw new CloneNotSupportedException();
        }
        return copy;
    }
}
