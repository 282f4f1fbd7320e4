// Stand-in for IndexStickyView's BaseEntity (not served by any registry here).
package cn.ittiger.indexlist.entity;

/** An entry of an indexed list; its index letter comes from the first character of getIndexField(). */
public interface BaseEntity {

    String getIndexField();
}
