<?xml version="1.0" encoding="UTF-8"?>
<!-- Help set opened by OurHelp (F1). OurHelp writes the map barq.jhm and the contents barq.xml
     into the working directory, which is three levels above this file when the program runs
     from target/classes (./run.sh). The topic files are under the working directory too. -->
<helpset version="2.0">
  <title>Help</title>
  <maps>
    <mapref location="../../../barq.jhm"/>
  </maps>
  <view>
    <name>TOC</name>
    <label>Contents</label>
    <type>javax.help.TOCView</type>
    <data>../../../barq.xml</data>
  </view>
</helpset>
