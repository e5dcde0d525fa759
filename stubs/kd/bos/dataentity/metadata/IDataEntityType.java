/* Host platform stand-in (stubs/): a plain replacement of the platform class this library runs on, with only the members the library calls. */
package kd.bos.dataentity.metadata;

/** ORM metadata of a class: its table and the column of each mapped property. */
public interface IDataEntityType {

    /** The table name. */
    String getAlias();

    /** The column of the property (getter name without "get", first letter lower case), or null. */
    String getPropertyAlias(String propertyName);
}
