// Stand-in for the CIN IM client SDK's emoticon entity (com.allstar.cinclient.service.entity.EmoticonBean); the app only names it.
package com.allstar.cinclient.service.entity;

public class EmoticonBean {
}
