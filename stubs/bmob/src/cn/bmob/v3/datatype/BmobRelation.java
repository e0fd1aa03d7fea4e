// Stand-in for the old cloud account SDK's many-to-many field type (cn.bmob.v3.datatype.BmobRelation).
package cn.bmob.v3.datatype;

public class BmobRelation {
}
